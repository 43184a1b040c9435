/*
 * Binds the name of each BreadScrumbPojo into a row inflated from rv_bread_scrumb, in list order.
 * A tap sends that step's tag back to the hosting context through SetBreadScrumb. The list is kept
 * by reference, not copied.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.interfaces.SetBreadScrumb;
import com.weldemex.indialabexpo_pharmapro.pojo.BreadScrumbPojo;

import java.util.List;

/**
 * Shows the catalogue path. A tap hands the step's tag to the host's removeBreadScrumbOnClik, so
 * the context must implement SetBreadScrumb.
 */
public class BreadScrumbAdapter extends RecyclerView.Adapter<BreadScrumbAdapter.ViewHolder> {
    List<BreadScrumbPojo> alBreadScrumb;
    /**
     * Used only for the tap callback; inflation takes the parent's context instead.
     */
    Context context;

    public BreadScrumbAdapter(List<BreadScrumbPojo> alBreadScrumb, Context context) {
        this.alBreadScrumb = alBreadScrumb;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_bread_scrumb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvBreadScrumb.setText(alBreadScrumb.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return alBreadScrumb.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvBreadScrumb;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvBreadScrumb = (TextView) itemView.findViewById(R.id.tvBreadScrumb);
            // The listener is on the text view only, so only the text reacts to a tap.
            tvBreadScrumb.setOnClickListener(this);
        }

        /**
         * The position is read at tap time, so the tag matches the row's current place in the
         * list, not the place it was bound at.
         */
        @Override
        public void onClick(View view) {
            ((SetBreadScrumb) context).removeBreadScrumbOnClik(alBreadScrumb.get(getAdapterPosition()).getTag());
        }
    }
}

/*
 * Backs a RecyclerView of registered visitors: the item count is the size of alVisitor. Each row
 * is inflated from rv_registeredvisitor_list, and ViewHolder looks up its name, company, created
 * date and delete views once.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.pojo.RegisteredVisitorPojo;

import java.util.List;

public class RegistredVisitorAdapter extends RecyclerView.Adapter<RegistredVisitorAdapter.ViewHolder> {
    List<RegisteredVisitorPojo> alVisitor;
    private Context context;
    boolean isSearch;
    String searchText;

    public RegistredVisitorAdapter(List<RegisteredVisitorPojo> alVisitor, Context context, boolean isSearch, String searchText) {
        this.alVisitor = alVisitor;
        this.context = context;
        this.isSearch = isSearch;
        this.searchText = searchText;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_registeredvisitor_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        // alVisitor must be non-null, because its size is read directly.
        return alVisitor.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtVisitorName,tvComapany,tvCreatedDate;
        LinearLayout llDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            // These lookups without a cast rely on the generic findViewById inferring the field's
            // view type. A view of another type under that id would throw ClassCastException on
            // assignment.
            this.tvComapany= itemView.findViewById(R.id.tvCompanyName);
            this.txtVisitorName = (TextView) itemView.findViewById(R.id.txtVisitorName);
            this.tvCreatedDate= itemView.findViewById(R.id.tvCreatedDate);
            this.llDelete= itemView.findViewById(R.id.llDelete);
        }
    }
}

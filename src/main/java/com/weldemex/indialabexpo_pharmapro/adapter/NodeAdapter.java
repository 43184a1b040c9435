/*
 * Lists node names, and when a leaf node is tapped, opens ProductSubdivisionActivity for it within
 * the organization given at construction. Tapping a node that is not a leaf only shows a "Not
 * found" toast.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.indialabexpo_pharmapro.ProductSubdivisionActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsBreadScrumb;
import com.weldemex.indialabexpo_pharmapro.pojo.NodePojo;

import java.util.List;

public class NodeAdapter extends RecyclerView.Adapter<NodeAdapter.ViewHolder> {

    Context context;

    List<NodePojo> alNodes;
    /**
     * Sent on to the next screen as a long under "orgId".
     */
    int orgId;

    public NodeAdapter(List<NodePojo> alNodes, Context context, int orgId) {
        this.alNodes = alNodes;
        this.context = context;

        this.orgId = orgId;
    }

    @Override
    public NodeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_node_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final NodeAdapter.ViewHolder holder, int position) {

        final NodePojo nodePojo = alNodes.get(position);

        holder.tvNode.setText(nodePojo.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return alNodes.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for its
     * own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Registers itself once, in the constructor, as the click listener for both the row and its
     * text. At click time it finds the node through getAdapterPosition rather than through a
     * position captured at bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llNode;
        TextView tvNode;


        public ViewHolder(View v) {
            super(v);
            llNode = (LinearLayout) v.findViewById(R.id.llNode);
            tvNode = (TextView) v.findViewById(R.id.tvNode);
            llNode.setOnClickListener(this);
            tvNode.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Only llNode and tvNode register this listener, so both taps take the same path.
            if (view.getId() == R.id.llNode || view.getId() == R.id.tvNode) {
                final NodePojo pojo = alNodes.get(getAdapterPosition());
                if (pojo.isLeaf()) {
                    // ConstantsBreadScrumb.BREADSCRUMB_INIT is static, so this increment is seen
                    // app-wide before the next screen opens.
                    ConstantsBreadScrumb.BREADSCRUMB_INIT++;
                    Bundle bundle = new Bundle();

                    bundle.putString("nodeName", pojo.getDisplayName());
                    bundle.putString("nodeId", pojo.getId());
                    // putLong widens the int orgId, so the receiving screen must read it with
                    // getLong.
                    bundle.putLong("orgId", orgId);
                    bundle.putString("type", "normal");

                    Intent intent = new Intent(context, ProductSubdivisionActivity.class).putExtras(bundle);
                    context.startActivity(intent);
                }else {
                    Toast.makeText(context, "Not found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

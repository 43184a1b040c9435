/*
 * A RecyclerView adapter with no rows. getItemCount returns 0, so a RecyclerView given this
 * adapter shows nothing and asks it for no view holders.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Only a field type in OrganizationDataActivity; it holds no rows.
 */
public class DivisionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}

/*
 * Shows one level of a node list from the fragment arguments in a RecyclerView laid out by
 * VegaLayoutManager, through NodeAdapter together with the organization id. When a nodeName
 * argument is given, a breadcrumb is added to the host under a fresh number from a shared counter.
 * onDestroyView removes the entry with that number. The host must be an OrganizationDataActivity
 * and the arguments must be set, or the casts and getArguments() calls fail.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldemex.indialabexpo_pharmapro.OrganizationDataActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.adapter.NodeAdapter;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsBreadScrumb;
import com.weldemex.indialabexpo_pharmapro.pojo.BreadScrumbPojo;
import com.stone.vega.library.VegaLayoutManager;

import java.util.List;

public class FragmentNode extends Fragment {
    Context context;
    RecyclerView rvNode;
    /**
     * Stays 0 when no title is given; that value is still passed to removeBreadScrumb.
     */
    int breadScrumbId = 0;
    int orgId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_node, container, false);
        geControls(view);
        return view;
    }

    private void geControls(View view) {

        rvNode = (RecyclerView) view.findViewById(R.id.rvNode);
        rvNode.setHasFixedSize(true);
        rvNode.setLayoutManager(new VegaLayoutManager());
        String fragTitle = getArguments().getString("nodeName");
        orgId = getArguments().getInt("orgId");
        if(fragTitle != null && fragTitle.length() > 0 ) {
            // Pre-incrementing the shared static counter gives each titled fragment the next
            // number, e.g. a counter of 3 becomes 4 and this fragment uses "4".
            breadScrumbId = ++ConstantsBreadScrumb.BREADSCRUMB_INIT;
            setBreadScrumbData(fragTitle, String.valueOf(breadScrumbId));
        }
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((OrganizationDataActivity) context).removeBreadScrumb(String.valueOf(breadScrumbId));
    }

    private void getData() {
        // The nodes list arrives as a Serializable and is used as a raw List. A missing key gives
        // null, which is passed to the adapter as it is.
        List nodePojoList = (List) getArguments().getSerializable("nodes");
        NodeAdapter nodeAdapter = new NodeAdapter(nodePojoList, context,orgId);
        rvNode.setAdapter(nodeAdapter);
    }

    private void setBreadScrumbData(String name, String breadScrumbId ) {
        BreadScrumbPojo breadScrumbPojo = new BreadScrumbPojo(name, breadScrumbId);
        ((OrganizationDataActivity) context).setBreadScrumb(breadScrumbPojo);
    }
}

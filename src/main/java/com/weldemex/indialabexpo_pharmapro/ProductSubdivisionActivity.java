/*
 * Hosts product browsing: a horizontal breadcrumb list above a frame that holds one fragment at a
 * time. getControls starts the frame with a FragmentProduct built from the intent's extras. The
 * SetBreadScrumb callbacks add breadcrumb entries, remove them by tag, or, on a click, remove each
 * node fragment whose numeric tag is above the clicked one. Node fragments get their tags from the
 * shared counter ConstantsBreadScrumb.BREADSCRUMB_INIT, which attachData raises by one per call
 * and which removeBreadScrumbOnClik walks down from. Root nodes are read from a local database
 * through DatabaseAccess, and insertNodes writes server nodes into it one row at a time.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.weldemex.indialabexpo_pharmapro.adapter.BreadScrumbAdapter;
import com.weldemex.indialabexpo_pharmapro.adapter.ProductAdapter;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsBreadScrumb;
import com.weldemex.indialabexpo_pharmapro.database.DatabaseAccess;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentNode;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentProduct;
import com.weldemex.indialabexpo_pharmapro.interfaces.SetBreadScrumb;
import com.weldemex.indialabexpo_pharmapro.pojo.BreadScrumbPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.NodePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.NodesGetPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ProductPojo;
import com.white.easysp.EasySP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductSubdivisionActivity extends AppCompatActivity implements SetBreadScrumb, View.OnClickListener {

    private RecyclerView rvProduct;
    private List<ProductPojo> alProducts;
    private ProductAdapter productAdapter;
    private boolean isPhrmaEvent;
    RecyclerView rvBreadScrumb;
    /**
     * The same list instance is handed to BreadScrumbAdapter, so changes made here appear once
     * notifyDataSetChanged is called.
     */
    List<BreadScrumbPojo> alBreadScrumb = new ArrayList<>();
    BreadScrumbAdapter adapter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }

        setContentView(R.layout.activity_product_subdivision);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Org name");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getControls() {
        rvBreadScrumb = (RecyclerView) findViewById(R.id.rvBreadScrumb);
        LinearLayoutManager manager = new LinearLayoutManager(ProductSubdivisionActivity.this,
                LinearLayoutManager.HORIZONTAL, false);
        rvBreadScrumb.setHasFixedSize(true);
        rvBreadScrumb.setLayoutManager(manager);
        adapter = new BreadScrumbAdapter(alBreadScrumb, this);
        rvBreadScrumb.setAdapter(adapter);

        // Every intent extra is passed on unchanged as the fragment's arguments; the tag "product"
        // cannot clash with the numeric tags given to node fragments.
        Bundle bundle = getIntent().getExtras();
        FragmentProduct fragment = new FragmentProduct();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment, "product");
        fragmentTransaction.commit();
    }

    @Override
    public void setBreadScrumb(BreadScrumbPojo bsp) {
        // Entries are appended in call order, with no check for an entry already present.
        alBreadScrumb.add(bsp);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the root node list in the frame. For example, with the counter at 2 it becomes 3, and
     * the new fragment is tagged "3" and gets nodeId "3". With no root nodes it only shows a "not
     * found" toast, and any failure while building the fragment is ignored.
     */
    private void attachData(int orgId) {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        // The database is opened only for this read and closed again before any fragment work
        // begins.
        databaseAccess.open();
        /***************FOR FETCHING ROOT NODE AS AN ARRAYLIST*******************/
        List<NodePojo> nodes = databaseAccess.getRootNodes();
        databaseAccess.close();

        if (nodes.size() > 0) {
            try {
                int fragmentId = ++ConstantsBreadScrumb.BREADSCRUMB_INIT;
                FragmentNode node = new FragmentNode();
                Bundle bundle = new Bundle();
                bundle.putSerializable("nodes", (Serializable) nodes);
                bundle.putInt("orgId", orgId);
                bundle.putString("nodeName", "Home");
                // nodeId and the fragment tag hold the same number taken from the counter.
                bundle.putString("nodeId", String.valueOf(fragmentId));
                node.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, node, String.valueOf(fragmentId));
                fragmentTransaction.commit();
            } catch (Exception eF) {

            }
        } else if (nodes.size() == 0) {
            Toast.makeText(ProductSubdivisionActivity.this, "not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens and closes the database around each node's single insert, storing IS_LEAF as 1 or 0.
     * The first exception, for example a null embedded list, ends the loop: rows already inserted
     * stay, the rest are skipped, and the error is only logged.
     */
    private void insertNodes(NodesGetPojo mResponse) {
        try {
            for (int i = 0; i < mResponse.getEmbedded().getNodes().size(); i++) {
                NodePojo np;
                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(ProductSubdivisionActivity.this);
                databaseAccess.open();
                np = mResponse.getEmbedded().getNodes().get(i);
                ContentValues cv = new ContentValues();
                cv.put("SERVER_ID", np.getId());
                cv.put("DISPLAY_NAME", np.getDisplayName());
                cv.put("PARENT_SERVER_ID", np.getParentId());
                if (np.isLeaf()) {
                    cv.put("IS_LEAF", 1);
                } else {
                    cv.put("IS_LEAF", 0);
                }
                cv.put("CREATED", np.getCreated());
                cv.put("UPDATED", np.getUpdated());
                long inserted = databaseAccess.insertNode(cv);
                Log.i("node insert", String.valueOf(inserted));
                databaseAccess.close();
            }
        } catch (Exception eI) {
            Log.e("node error : ", eI.toString());
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void removeBreadScrumb(String tag) {

        // Tags are matched case-insensitively, and every matching entry is removed. The walk runs
        // from the end, so a removal shifts no entry still to be checked.
        for (int i = alBreadScrumb.size() - 1; i >= 0; i--) {
            if (alBreadScrumb.get(i).getTag().equalsIgnoreCase(tag)) {
                alBreadScrumb.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeBreadScrumbOnClik(String tag) {

        try {

            // For example, with the counter at 5 and tag "3", the fragments tagged "5" and "4" are
            // each removed, with one back-stack pop per fragment found, while "3" stays. A
            // non-numeric tag throws NumberFormatException, caught below, so nothing is removed.
            // The counter itself is not lowered here.
            int pos = Integer.parseInt(tag);
            for (int i = ConstantsBreadScrumb.BREADSCRUMB_INIT; i > pos; i--) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
                if (fragment != null) {
                    try {

                        FragmentTransaction fragmentTransaction
                                = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.remove(fragment);
                        fragmentTransaction.commit();
                        getSupportFragmentManager().popBackStack();

                    } catch (Exception ef) {
                    }

                }
            }
        } catch (Exception eP) {
        }
    }
}

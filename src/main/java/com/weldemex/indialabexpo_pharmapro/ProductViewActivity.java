package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.weldemex.indialabexpo_pharmapro.fragments.ProductViewFragment;
import com.weldemex.indialabexpo_pharmapro.interfaces.Communicator;
import com.weldemex.indialabexpo_pharmapro.interfaces.MyTouchListner;
import com.weldemex.indialabexpo_pharmapro.pojo.ProductPojo;
import com.white.easysp.EasySP;

import java.util.List;

/**
 * Swipes through the products of a category ("products"), one ProductViewFragment per page,
 * opened at the tapped "position".
 */
public class ProductViewActivity extends AppCompatActivity implements Communicator, MyTouchListner {

    private boolean isPhrmaEvent;
    private ViewPager pager;
    private List<ProductPojo> alProducts;
    private long orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before setContentView so the layout inflates with it.
        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Products");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();
    }

    private void getControls() {
        alProducts = (List<ProductPojo>) getIntent().getSerializableExtra("products");
        orgId = getIntent().getLongExtra("orgId", 0);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new ProductPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A tap on a product page shows or hides the toolbar.
     */
    @Override
    public void touch() {
        if (getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    /**
     * Called before the image viewer opens. Nothing runs in the background on this screen, so
     * there is nothing to pause.
     */
    @Override
    public void pauseBackground() {

    }

    /**
     * One ProductViewFragment page per product, each with its product and the organisation id.
     */
    private class ProductPagerAdapter extends FragmentStatePagerAdapter {

        ProductPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ProductViewFragment fragment = new ProductViewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("productPojo", alProducts.get(position));
            bundle.putLong("orgId", orgId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return alProducts.size();
        }
    }
}

/*
 * Reads the image URLs from the launching intent and gives them to a ViewPager, whose adapter
 * builds one FragmentVisualet per URL, then opens the pager at the requested page. The theme comes
 * from the stored "ispharmaproexpo" flag and is applied before the layout is inflated. getControls
 * runs after the toolbar is set up, and it fills alImgUrls before attaching the adapter, because
 * getCount and getItem read that list.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.weldemex.indialabexpo_pharmapro.fragments.FragmentVisualet;
import com.white.easysp.EasySP;

import java.util.List;

/**
 * Full-screen, zoomable pages of a product's images ("imgUrls"), opened at "imagePosition".
 */
public class VisualetActivity extends AppCompatActivity {

    private boolean isPhrmaEvent;
    private ViewPager pager;
    private List<String> alImgUrls;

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
        setContentView(R.layout.activity_visualet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Image");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();
    }

    private void getControls() {
        // The cast is unchecked, so the intent must carry this extra as a List of String for
        // getItem and getCount to work.
        alImgUrls = (List<String>) getIntent().getSerializableExtra("imgUrls");
        pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        // If the extra is missing, the pager opens on page 0. With five URLs, an imagePosition of
        // 2 opens the third image.
        pager.setCurrentItem(getIntent().getIntExtra("imagePosition", 0));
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
     * One FragmentVisualet page per image URL.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            FragmentVisualet fragment = new FragmentVisualet();
            Bundle bundle = new Bundle();
            bundle.putString("localImgUrl", alImgUrls.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Gives one page per URL, so an empty list shows no pages.
            return alImgUrls.size();
        }
    }
}

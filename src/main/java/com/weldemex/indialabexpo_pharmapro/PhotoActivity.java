/*
 * Displays one image full screen with pinch zoom, taking its location from the "urii" extra.
 * onCreate picks the theme from the stored flag before inflating the layout. getContols then loads
 * the image with Glide into a PhotoView and attaches a PhotoViewAttacher for zoom and pan
 * gestures.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.white.easysp.EasySP;

public class PhotoActivity extends AppCompatActivity {

    private boolean isPhrmaEvent;
    private PhotoView photoView;
    private PhotoViewAttacher attacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }

        setContentView(R.layout.activity_photo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Image");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getContols();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like the system back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getContols() {
        photoView = (PhotoView) findViewById(R.id.imgView);

        String stringUri = getIntent().getStringExtra("urii");

        Glide.with(PhotoActivity.this)
                .load(stringUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(photoView);

        // Kept in a field so the attacher stays referenced for as long as the activity lives.
        attacher = new PhotoViewAttacher(photoView);
    }
}

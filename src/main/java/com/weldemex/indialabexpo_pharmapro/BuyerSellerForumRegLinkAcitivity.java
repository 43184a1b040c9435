/*
 * Shows a fixed web page, a form, inside a WebView under a themed toolbar with an up button.
 * onCreate reads the "ispharmaproexpo" flag to pick the theme before inflating the layout.
 * getControls then loads the page only when a connection is available, and shows a progress dialog
 * that the WebViewClient closes when the page finishes or fails.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.white.easysp.EasySP;

public class BuyerSellerForumRegLinkAcitivity extends AppCompatActivity {
    private RecyclerView rvFavProduct;
    private boolean isPhrmaEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, or the views would inflate without it.
        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }
        setContentView(R.layout.activity_buyerseller_reglink);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Buyer Seller Forum");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getControls();
    }


    public void getControls() {
        WebView  webview = (WebView)findViewById(R.id.webview);
        // Without a connection nothing is loaded and no progress dialog appears, so the WebView
        // stays blank.
        if (ConstantsMethods.isConnected(this)) {
            ConstantsMethods.showProgessDialog(BuyerSellerForumRegLinkAcitivity.this,"Loading...");
            webview.loadUrl("https://docs.google.com/forms/d/e/1FAIpQLScioaNnYkyp4fIJnqfOFpQ_MHZbouw-kOAT2md4gI8Vdb8E6w/viewform");
        }
       webview.getSettings().setJavaScriptEnabled(true);
        // Returning false leaves the touch event unconsumed, so the WebView still handles
        // scrolling and taps itself.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both the finished and the error callbacks close the dialog, so a failed load
                // does not leave the spinner showing.
                ConstantsMethods.cancleProgessDialog();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ConstantsMethods.cancleProgessDialog();
            }

            // Keeps navigation from leaving the form page
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen and returns to whatever screen started
                // it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}

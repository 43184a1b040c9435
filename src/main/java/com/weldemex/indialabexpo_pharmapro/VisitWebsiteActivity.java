/*
 * Picks the theme from the "ispharmaproexpo" preference before any view is built, titles the
 * toolbar with the "exhibitor_name" extra, then loads the "website" extra in a JavaScript-enabled
 * WebView. A shared ConstantsMethods progress dialog opens before loading, and the WebViewClient
 * closes it when the page finishes or fails.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.white.easysp.EasySP;

/**
 * Shows an exhibitor's website ("website" extra) in a WebView, titled with the "exhibitor_name"
 * extra.
 */
public class VisitWebsiteActivity extends AppCompatActivity {
    private boolean isPhrmaEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, or the layout inflates
        // with the manifest theme.
        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_website);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("exhibitor_name"));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getControls();
    }

    public void getControls() {
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page and a load error both close the dialog; cancleProgessDialog
                // returns at once when none is shown, so a second call does nothing.
                ConstantsMethods.cancleProgessDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ConstantsMethods.cancleProgessDialog();
            }
        });
        // When offline nothing loads and no dialog appears.
        if (ConstantsMethods.isConnected(this)) {
            ConstantsMethods.showProgessDialog(VisitWebsiteActivity.this, "Loading...");
            webview.loadUrl(getIntent().getStringExtra("website"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

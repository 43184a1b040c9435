/*
 * Opens a pre-registration link in another app. After theming and toolbar setup, getControls takes
 * the URL from the "india_pharma_visitor" extra, or failing that from the "phrama_pro_visitor"
 * extra. When the device is connected, it fires an ACTION_VIEW intent so an app such as a browser
 * shows the link. This activity stays behind that app until the user presses up.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.white.easysp.EasySP;

public class PreRegistrationActivity extends AppCompatActivity {

    private RecyclerView rvFavProduct;
    private boolean isPhrmaEvent;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }

        setContentView(R.layout.activity_preregistration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Pre - Registration");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();
    }

    public void getControls() {
        String link = "";

        // The india_pharma extra wins when both are present; with neither, link stays the empty
        // string.
        if (getIntent().getStringExtra("india_pharma_visitor") != null) {
            link = getIntent().getStringExtra("india_pharma_visitor");
        } else if (getIntent().getStringExtra("phrama_pro_visitor") != null) {
            link = getIntent().getStringExtra("phrama_pro_visitor");
        }

        // Offline, no intent is sent and the user sees only this screen's own layout.
        if (ConstantsMethods.isConnected(this)) {
            //open the registration link in an external app
            startActivity(
                    new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(link)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

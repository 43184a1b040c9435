package com.weldemex.indialabexpo_pharmapro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.white.easysp.EasySP;

/**
 * Event choice. Picking an event stores "ispharmaproexpo" (true for the pharma pro event) and
 * opens LoginPreviousActivity; pre-registration opens PreRegistrationActivity with the event's
 * visitor registration link.
 */
public class SelectEventActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnPharmaPro, btnIndiaPharma, btnPreRegPharmaPro, btnPreRegIndiaPharma;
    private boolean isPhrmaEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }

        setContentView(R.layout.activity_select_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Select Event");
        setSupportActionBar(toolbar);

        getControls();
    }

    private void getControls() {
        btnPharmaPro = (Button) findViewById(R.id.btnPharmaPro);
        btnIndiaPharma = (Button) findViewById(R.id.btnIndiaPharma);
        btnPreRegPharmaPro = (Button) findViewById(R.id.btnPreRegPharmaPro);
        btnPreRegIndiaPharma = (Button) findViewById(R.id.btnPreRegIndiaPharma);
        btnPharmaPro.setOnClickListener(this);
        btnIndiaPharma.setOnClickListener(this);
        btnPreRegPharmaPro.setOnClickListener(this);
        btnPreRegIndiaPharma.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPharmaPro || v.getId() == R.id.btnIndiaPharma) {
            EasySP.init(this).putBoolean("ispharmaproexpo", v.getId() == R.id.btnPharmaPro);
            startActivity(new Intent(SelectEventActivity.this, LoginPreviousActivity.class));
        } else if (v.getId() == R.id.btnPreRegPharmaPro) {
            // Pre-registration is for the event it belongs to, so it also stores that choice.
            EasySP.init(this).putBoolean("ispharmaproexpo", true);
            startActivity(new Intent(SelectEventActivity.this, PreRegistrationActivity.class)
                    .putExtra("phrama_pro_visitor", "http://www.event-portal.example/visit/pre-registration/pharma-pro/"));
        } else if (v.getId() == R.id.btnPreRegIndiaPharma) {
            EasySP.init(this).putBoolean("ispharmaproexpo", false);
            startActivity(new Intent(SelectEventActivity.this, PreRegistrationActivity.class)
                    .putExtra("india_pharma_visitor", "http://www.event-portal.example/visit/pre-registration/india-pharma/"));
        }
    }
}

package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.weldemex.indialabexpo_pharmapro.adapter.PdfAdapter;
import com.white.easysp.EasySP;

import java.util.List;

/**
 * Lists the catalogue PDF links passed in the "pdfList" extra; PdfAdapter opens each one.
 */
public class PdfListActivity extends AppCompatActivity {

    private RecyclerView rvPdf;
    private boolean isPhrmaEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before setContentView so the layout inflates with it.
        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Catalogues");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();
    }

    private void getControls() {
        rvPdf = findViewById(R.id.rvPdf);
        rvPdf.setLayoutManager(new LinearLayoutManager(PdfListActivity.this));
        List<String> alPdf = (List<String>) getIntent().getSerializableExtra("pdfList");
        rvPdf.setAdapter(new PdfAdapter(alPdf, PdfListActivity.this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow just finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

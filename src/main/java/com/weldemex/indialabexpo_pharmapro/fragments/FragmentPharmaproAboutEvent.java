/*
 * Displays static event text. Two string resources are joined into one HTML page and loaded into a
 * WebView, with the default font size chosen by Android version. The root view consumes touches so
 * they don't pass through to views underneath.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldemex.indialabexpo_pharmapro.R;

public class FragmentPharmaproAboutEvent extends Fragment {
    private CardView cvHall1;
    private RelativeLayout rlFloorPlan;
    private Context context;
    private WebView webView;

    ImageView img;


    public FragmentPharmaproAboutEvent() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pharmapro_aboutevent, container, false);
        // Returning true consumes any touch that reaches the root, so taps on empty areas don't
        // fall through to a fragment or view beneath this one.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        getControls(v);
        return v;
    }

    private void getControls(View v) {
        String mimeType = "text/html";
        String encoding = "UTF-8";

        // The two resource paragraphs are separated by a <p> tag and the body is justified. The
        // strings are inserted as raw HTML, so any markup they contain is rendered.
        String text = "<html><body style=\"text-align:justify\"><font size=\"3\"> " + getResources().getString(R.string.about_pharmapro_event)+ "<p>" + getResources().getString(R.string.about_pharmapro_event1)+ " </body></Html>";

        webView = v.findViewById(R.id.webview);
        webView.loadData(text, mimeType, encoding);

        WebSettings webSettings = webView.getSettings();
        // API 19 (KitKat) and below get a default font size of 12; newer versions get 16.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            webSettings.setDefaultFontSize(12);
        } else {
            webSettings.setDefaultFontSize(16);
        }
    }
}

/*
 * Shows the venue location page in a WebView when the device is online, behind a progress dialog
 * that the WebView client closes when a page finishes or fails. Links followed inside the page
 * load in the same WebView, and JavaScript is enabled. Taps make the WebView request focus from
 * touch. Offline, nothing is loaded, no dialog opens and the WebView stays blank.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;

public class FragmentVenue extends Fragment implements View.OnClickListener {



    private CardView cvHall1;
    private RelativeLayout rlFloorPlan;
    private Context context;
    ImageView img;

    public FragmentVenue() {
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_venue, container, false);
        // Consumes touches that no child handles, so they do not reach views beneath the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        getControls(view);
        return view;
    }

    private void getControls(View view) {
        WebView myWebView = (WebView) view.findViewById(R.id.webview);
        // The progress dialog opens only when a load actually starts.
        if (ConstantsMethods.isConnected(getActivity())) {
            ConstantsMethods.showProgessDialog(getActivity(), "Loading...");
            myWebView.loadUrl("http://www.event-portal.example/visit/locate-venue/");
        }
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on both press and release. Returning false leaves the event
                // to the WebView's own handling, so scrolling and clicks still work.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        v.requestFocusFromTouch();
                        break;
                }
                return false;
            }
        });

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including pages reached through links, which open
                // no dialog of their own.
                ConstantsMethods.cancleProgessDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This is the error callback that takes an int code. Closing the dialog here keeps
                // a failed load from leaving it on screen.
                ConstantsMethods.cancleProgessDialog();
            }
        });

    }

    private void getData() {


    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the same confirm-only dialog as the other fragments, but shows it after the listener
     * is set. Exceptions are ignored.
     */
    private void showMessage(String title, String message, int type) {
        try {
            SweetAlertDialog dialog = new SweetAlertDialog(context, type);
            dialog.setTitleText(title);
            dialog.setContentText(message);
            dialog.setCancelable(false);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }
}

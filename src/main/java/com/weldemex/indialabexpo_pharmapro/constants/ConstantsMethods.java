package com.weldemex.indialabexpo_pharmapro.constants;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.pojo.ConstantsControls;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.HttpException;

public class ConstantsMethods {

    // The form of the "created" timestamps the server sends, e.g. "2018-10-06T10:15:30.000+0530".
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Network check that shows the "No Internet" dialog when offline, only when ctx is an Activity.
     * The dialog is kept in ConstantsControls.sadNoInternet, so repeated checks don't stack dialogs.
     */
    public static boolean isConnected(Context ctx) {
        boolean connected = isConnectedWithoutMessage(ctx);
        if (!connected && ctx instanceof Activity) {
            SweetAlertDialog dialog = ConstantsControls.sadNoInternet;
            if (dialog == null || dialog.getOwnerActivity() != ctx) {
                dialog = new SweetAlertDialog(ctx, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet")
                        .setContentText("Please check your internet connection.");
                dialog.setOwnerActivity((Activity) ctx);
                ConstantsControls.sadNoInternet = dialog;
            }
            if (!dialog.isShowing() && !((Activity) ctx).isFinishing()) {
                dialog.show();
            }
        }
        return connected;
    }

    /**
     * The same check with no UI, for worker threads, receivers and services.
     */
    public static boolean isConnectedWithoutMessage(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showProgessDialog(Context ctx, String title) {
        showProgress(ctx, title, false);
    }

    public static void showProgessDialogWithCancelable(Context ctx, String title) {
        showProgress(ctx, title, true);
    }

    // One progress dialog at a time: a new one replaces the one shown before.
    private static void showProgress(Context ctx, String title, boolean cancelable) {
        cancleProgessDialog();
        SweetAlertDialog dialog = new SweetAlertDialog(ctx, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(title);
        dialog.setCancelable(cancelable);
        dialog.show();
        ConstantsControls.progressDialog = dialog;
    }

    /**
     * Dismisses the current progress dialog, if any. Safe to call again, with no dialog, and from
     * a worker thread (the dismiss then runs on the main looper).
     */
    public static void cancleProgessDialog() {
        final SweetAlertDialog dialog = ConstantsControls.progressDialog;
        if (dialog == null) {
            return;
        }
        ConstantsControls.progressDialog = null;
        Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // The window may already be gone with its activity.
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss.run();
        } else {
            new Handler(Looper.getMainLooper()).post(dismiss);
        }
    }

    /**
     * Error dialog for a failed call: the HttpException error body is read as ResponsePojo and
     * mapped as the screens do.
     */
    public static void showServerError(Throwable e, Context ctx) {
        try {
            HttpException exception = (HttpException) e;
            String err = exception.response().errorBody().string();
            ResponsePojo responsePojo = new Gson().fromJson(err, ResponsePojo.class);
            if (responsePojo != null && responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 10) {
                showError(ctx, "Unauthorized", "Please check email and password.");
            } else if (responsePojo != null && responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 17) {
                showError(ctx, "User not verified", "Please verify through email and try again.");
            } else if (responsePojo != null && responsePojo.getStatus() == 403) {
                showError(ctx, "Not access", "Please try again or contact admin.");
            } else if (responsePojo != null && responsePojo.getStatus() == 500) {
                showError(ctx, "Internal server error", "Something went wrong please try later.");
            } else {
                showError(ctx, "Error", "Something went wrong please try later.");
            }
        } catch (Exception ex) {
            if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                showError(ctx, "No Internet", "Please check your internet connection.");
            } else {
                showError(ctx, "Error", "Something went wrong please try later.");
            }
        }
    }

    private static void showError(Context ctx, String title, String message) {
        try {
            SweetAlertDialog pDialog = new SweetAlertDialog(ctx, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(title);
            pDialog.setContentText(message);
            pDialog.show();
            pDialog.setCancelable(false);
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * E.164 check: "+", a country code and the national number, digits only, 8 to 15 digits in
     * all (e.g. "+919876543210").
     */
    public static boolean checkPhoneLib(String phoneNumber) {
        return phoneNumber != null && phoneNumber.matches("\\+[1-9][0-9]{7,14}");
    }

    /**
     * The text with every occurrence of search coloured in the accent colour.
     */
    public static CharSequence coloredSearchString(String text, String search, Context ctx) {
        SpannableString spannable = new SpannableString(text);
        if (search.length() > 0) {
            int color = ContextCompat.getColor(ctx, R.color.colorAccent);
            int start = text.indexOf(search);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(search, start + search.length());
            }
        }
        return spannable;
    }

    /**
     * A server timestamp as a date, e.g. "06 Oct 2018". An empty or unreadable value is returned
     * as it came.
     */
    public static String convertStringToDateString(String created) {
        return convert(created, "dd MMM yyyy");
    }

    /**
     * A server timestamp as date and time, e.g. "06 Oct 2018 10:15 AM".
     */
    public static String convertStringToDateStringFull(String created) {
        return convert(created, "dd MMM yyyy hh:mm a");
    }

    private static String convert(String created, String pattern) {
        try {
            Date date = new SimpleDateFormat(SERVER_DATE_FORMAT).parse(created);
            return new SimpleDateFormat(pattern).format(date);
        } catch (Exception e) {
            return created;
        }
    }

    /**
     * Epoch seconds (not milliseconds) as date and time.
     */
    public static String dateFromTimeStampNotMili(long timeStamp) {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a").format(new Date(timeStamp * 1000L));
    }
}

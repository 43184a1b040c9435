/*
 * Shows the profile of one scanned user, fetched from the server by the id passed in the launching
 * intent. onCreate picks a theme from a stored flag and builds the toolbar. getControls then binds
 * the views, and getData starts the request when a connection is available. The response reaches
 * setUserDetails on the main thread, which fills each text view or puts Constants.IF_EMPTY in it,
 * while error responses are mapped to a dialog whose confirm button closes the screen. The pending
 * request is held in disposables and cleared in onDestroy.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.api.UserApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.MyScanUserInfoPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.white.easysp.EasySP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.HttpException;

public class MyScannedUserInfoActivity extends AppCompatActivity {

    TextView tvFirstName, tvContactNumber, tvEmailId, tvCountry, tvRegion, tvCity, tvAddress, tvPostalCode, tvCompany;
    /**
     * Read once in onCreate from the EasySP key "ispharmaproexpo"; true selects the pharma_pro
     * theme, false selects india_pharma.
     */
    boolean isPhrmaEvent = false;
    /**
     * Server id of the scanned user; it is 0 when the intent carries no "userId" extra, and that 0
     * is still sent in the request.
     */
    long userId;
    /**
     * Holds the request subscription so onDestroy can drop it before its callbacks reach the views
     * of a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        // The theme must be set before setContentView, since views take their styling when the
        // layout is inflated.
        if (isPhrmaEvent)
            setTheme(R.style.pharma_pro);
        else setTheme(R.style.india_pharma);
        setContentView(R.layout.activity_my_scanned_user_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the "userName" extra; capitalize upper-cases the first letter of
        // each space-separated word and leaves the rest as given, e.g. "ravi kumar" becomes "Ravi
        // Kumar".
        toolbar.setTitle(WordUtils.capitalize(getIntent().getStringExtra("userName")));
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose tap reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userId = getIntent().getLongExtra("userId", 0);
        getControls();
    }

    private void getControls() {
        tvFirstName = (TextView) findViewById(R.id.tvFirstName);
        tvContactNumber = (TextView) findViewById(R.id.tvContactNumber);
        tvEmailId = (TextView) findViewById(R.id.tvEmailId);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPostalCode = (TextView) findViewById(R.id.tvPostalCode);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        // Views are bound before the request starts, so setUserDetails finds them set when the
        // result arrives.
        getData();
    }

    private void getData() {
        // With no connection nothing is requested and no dialog shows, so the views keep the text
        // from the layout.
        if (ConstantsMethods.isConnected(MyScannedUserInfoActivity.this)) {
            ConstantsMethods.showProgessDialog(MyScannedUserInfoActivity.this, "Loading...");
            getUserInfoFromServer();
        }
    }

    private void getUserInfoFromServer() {
        UserApi userApi = ApplicationController.retrofit.create(UserApi.class);
        // The call runs on a new thread and its result is delivered on the main thread, which
        // setText and showing dialogs require.
        disposables.add(userApi.getScannedUserInfo(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<MyScanUserInfoPojo>() {
                    @Override
                    public void onSuccess(MyScanUserInfoPojo myScanUserInfoPojo) {
                        ConstantsMethods.cancleProgessDialog();
                        setUserDetails(myScanUserInfoPojo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // A failure that is not an HTTP error fails this cast, and the catch
                            // below then shows the generic "Error" dialog; a null error body or
                            // unparsable JSON lands there too.
                            HttpException error = (HttpException) e;
                            String responseBody = error.response().errorBody().string();
                            final ResponsePojo responsePojo = new Gson().fromJson(responseBody, ResponsePojo.class);
                            if (responsePojo != null) {
                                // Status 404 only counts as not found together with response code
                                // 10; a 404 with another code, or a status not listed here, shows
                                // no dialog and leaves the screen open.
                                if (responsePojo.getStatus() == 404 && responsePojo.getResponseCode() == 10) {
                                    showErrorwithFinish("Not Found", "No Organization Found");
                                } else if (responsePojo.getStatus() == 403) {
                                    showErrorwithFinish("No access", "Please try again or contact admin.");
                                } else if (responsePojo.getStatus() == 500) {
                                    showErrorwithFinish("Internal server error", "Something went wrong please try later.");
                                } else if (responsePojo.getStatus() == 400) {
                                    showErrorwithFinish("Bad Request", "Something went wrong please try later.");
                                }
                            }
                        } catch (Exception e1) {
                            showErrorwithFinish("Error", "Something went wrong please try later.");
                        } finally {
                            // Runs on every error path after any dialog has been shown, so the
                            // progress dialog does not stay over the error.
                            ConstantsMethods.cancleProgessDialog();
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // clear disposes the pending request but leaves the container usable.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Builds the same dialog as showErrorwithFinish, except that confirming only dismisses it and
     * the screen stays open.
     */
    private void showError(String title, String message) {
        try {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(title);
            dialog.setContentText(message);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismissWithAnimation();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Fills each detail view from the response, showing Constants.IF_EMPTY wherever a value is
     * missing or empty.
     */
    private void setUserDetails(MyScanUserInfoPojo myScanUserInfoPojo) {

        // Only the first name decides whether a name is shown; a last name that is empty rather
        // than null still adds a space, e.g. "Ravi" and "" give "Ravi ".
        if (myScanUserInfoPojo != null) {
            // Both name parts are lower-cased before capitalizing, e.g. "RAVI kUMAR" becomes "Ravi
            // Kumar". A missing last name leaves the first name alone.
            if (myScanUserInfoPojo.getFirstName() != null && myScanUserInfoPojo.getFirstName().length() > 0)
                tvFirstName.setText(WordUtils.capitalize(myScanUserInfoPojo.getFirstName().toLowerCase()) + (myScanUserInfoPojo.getLastName() == null ? "" : " " + WordUtils.capitalize(myScanUserInfoPojo.getLastName().toLowerCase())));
            else tvFirstName.setText(Constants.IF_EMPTY);

            // Company text is lower-cased before capitalizing, e.g. "BLUE LABS" becomes "Blue
            // Labs".
            if (myScanUserInfoPojo.getCompany() != null && myScanUserInfoPojo.getCompany().length() > 0)
                tvCompany.setText(WordUtils.capitalize(myScanUserInfoPojo.getCompany().toLowerCase()));
            else tvCompany.setText(Constants.IF_EMPTY);

            if (myScanUserInfoPojo.getEmail() != null) {
                // Email and contact are wrapper objects, and their getValue() string is shown.
                if (myScanUserInfoPojo.getEmail().getValue() != null && myScanUserInfoPojo.getEmail().getValue().length() > 0)
                    tvEmailId.setText(myScanUserInfoPojo.getEmail().getValue());
                else tvEmailId.setText(Constants.IF_EMPTY);
            } else tvEmailId.setText(Constants.IF_EMPTY);

            if (myScanUserInfoPojo.getContact() != null) {
                if (myScanUserInfoPojo.getContact().getValue() != null && myScanUserInfoPojo.getContact().getValue().length() > 0)
                    tvContactNumber.setText(myScanUserInfoPojo.getContact().getValue());
                else tvContactNumber.setText(Constants.IF_EMPTY);
            } else tvContactNumber.setText(Constants.IF_EMPTY);

            // Location values are capitalized without lower-casing first, so "new delhi" becomes
            // "New Delhi" but "NEW DELHI" stays as it is; the postal code is shown unchanged.
            if (myScanUserInfoPojo.getLocationPojo() != null) {
                if (myScanUserInfoPojo.getLocationPojo().getAddress() != null && myScanUserInfoPojo.getLocationPojo().getAddress().length() > 0)
                    tvAddress.setText(WordUtils.capitalize(myScanUserInfoPojo.getLocationPojo().getAddress()));
                else tvAddress.setText(Constants.IF_EMPTY);

                if (myScanUserInfoPojo.getLocationPojo().getCountry() != null && myScanUserInfoPojo.getLocationPojo().getCountry().length() > 0)
                    tvCountry.setText(WordUtils.capitalize(myScanUserInfoPojo.getLocationPojo().getCountry()));
                else tvCountry.setText(Constants.IF_EMPTY);

                if (myScanUserInfoPojo.getLocationPojo().getRegion() != null && myScanUserInfoPojo.getLocationPojo().getRegion().length() > 0)
                    tvRegion.setText(WordUtils.capitalize(myScanUserInfoPojo.getLocationPojo().getRegion()));
                else tvRegion.setText(Constants.IF_EMPTY);

                if (myScanUserInfoPojo.getLocationPojo().getCity() != null && myScanUserInfoPojo.getLocationPojo().getCity().length() > 0)
                    tvCity.setText(WordUtils.capitalize(myScanUserInfoPojo.getLocationPojo().getCity()));
                else tvCity.setText(Constants.IF_EMPTY);

                if (myScanUserInfoPojo.getLocationPojo().getPostalCode() != null && myScanUserInfoPojo.getLocationPojo().getPostalCode().length() > 0)
                    tvPostalCode.setText(myScanUserInfoPojo.getLocationPojo().getPostalCode());
                else tvPostalCode.setText(Constants.IF_EMPTY);
            } else {
                // With no location object, each location view gets the placeholder, the same
                // result as when each value is empty.
                tvAddress.setText(Constants.IF_EMPTY);
                tvCountry.setText(Constants.IF_EMPTY);
                tvRegion.setText(Constants.IF_EMPTY);
                tvCity.setText(Constants.IF_EMPTY);
                tvPostalCode.setText(Constants.IF_EMPTY);
            }
        } else {
            // A null response sets the name, contact, email and location views to the placeholder.
            tvFirstName.setText(Constants.IF_EMPTY);
            tvContactNumber.setText(Constants.IF_EMPTY);
            tvEmailId.setText(Constants.IF_EMPTY);
            tvAddress.setText(Constants.IF_EMPTY);
            tvCountry.setText(Constants.IF_EMPTY);
            tvRegion.setText(Constants.IF_EMPTY);
            tvCity.setText(Constants.IF_EMPTY);
            tvPostalCode.setText(Constants.IF_EMPTY);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow was enabled in onCreate; finishing returns to the previous screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable error dialog, so back presses and outside taps don't close it and the
     * only way out is confirm, which dismisses it and finishes the activity. Any exception while
     * building or showing it is swallowed, and the screen then stays open.
     */
    private void showErrorwithFinish(String title, String message) {
        try {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(title);
            dialog.setContentText(message);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismissWithAnimation();
                    finish();
                }
            });
        } catch (Exception e) {

        }
    }

}

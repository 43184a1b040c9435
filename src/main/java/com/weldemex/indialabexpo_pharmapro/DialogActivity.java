/*
 * Edits the stored user's first and last name in a dialog-styled activity and sends the change to
 * the server. getControls fills both fields from the saved "username". A Save click validates the
 * fields and compares them with the names in the saved "userInfo" JSON. It calls updateUserProfile
 * only when something changed and a connection is available. On a 200 response a success dialog is
 * shown, and confirming it writes the new names back to preferences, returns RESULT_OK and closes;
 * errors become alert dialogs through showError.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.api.UserApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.LocationPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserInfoPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.Userupdate;
import com.white.easysp.EasySP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class DialogActivity extends AppCompatActivity implements View.OnClickListener {
    EditText editFname, editLname;
    Button btnSave, btnCancel;
    /**
     * Set on each Save click from the comparison with the stored names, and read only within that
     * same click.
     */
    boolean isEdited = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_dialog);
        setTitle("Edit Profile");
        // The window is 70% of the screen width and its height wraps the content, e.g. a 1080 px
        // wide screen gives a 756 px wide dialog.
        int width = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (width * 0.7f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // Touching outside does not dismiss the dialog, so the only exits are Save, Cancel or
        // Back.
        this.setFinishOnTouchOutside(false);

        getControls();

    }

    public void getControls() {
        editFname = (EditText) findViewById(R.id.editFirstName);
        editLname = (EditText) findViewById(R.id.editLastName);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        String username = EasySP.init(DialogActivity.this).getString("username", "");
        // The limit equals the string length, so in practice every space splits. "first middle
        // last" puts "first" and "middle" in the fields and drops "last". An empty username gives
        // a single empty piece, so both fields start blank.
        String[] name = username.split(" ", username.length());
        editFname.setText(name[0]);
        editLname.setText(name.length > 1 ? name[1] : "");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {

            // Validation stops at the first empty field, so only one error marker is set per
            // click. Whitespace-only input counts as non-empty at this check.
            if (editFname.getText().toString().length() == 0) {
                editFname.setError("Empty Field");
            } else if (editLname.getText().toString().length() == 0) {
                editLname.setError("Empty Field");
            } else {

                // Requires "userInfo" to hold JSON with first and last names. Both sides are
                // trimmed, so a change only in surrounding spaces counts as unedited.
                UserInfoPojo storedUserInfo = new Gson().fromJson(EasySP.init(DialogActivity.this).getString("userInfo"), UserInfoPojo.class);
                String storedFirstName = storedUserInfo.getFirstName().trim();
                String fName = editFname.getText().toString().trim();
                String storedLastName = storedUserInfo.getLastName().trim();
                String lname = editLname.getText().toString().trim();

                if (storedFirstName.equals(fName) && storedLastName.equals(lname)
                        ) {
                    isEdited = false;
                } else {
                    isEdited = true;
                }

                if (isEdited) {
                    // When offline nothing happens, and the dialog stays open for another try.
                    if (ConstantsMethods.isConnected(DialogActivity.this)) {
                        ConstantsMethods.showProgessDialog(DialogActivity.this, "Loading...");
                        updateUserProfile();

                    }

                } else {
                    // No request is made when both names match the stored ones.
                    finish();
                    Toast.makeText(this, "No fields Edited...", Toast.LENGTH_SHORT).show();
                }

            }

        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }

    }

    private void updateUserProfile() {
        try {
            final Gson gson = new Gson();
            // The request body carries the field text as typed, not trimmed, plus a fixed country
            // of "India", turned by Gson into a JsonObject.
            Userupdate userupdate = new Userupdate(editFname.getText().toString(), editLname.getText().toString(), "India");
            JsonObject res = (JsonObject) gson.toJsonTree(userupdate);
            UserApi userApi = ApplicationController.retrofit.create(UserApi.class);
            // The call runs on a new background thread and its callbacks are delivered on the main
            // thread, so they can touch views and dialogs directly.
            userApi.updateUser(res)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<ResponsePojo>() {
                        @Override
                        public void onSuccess(ResponsePojo responsePojo) {

                            ConstantsMethods.cancleProgessDialog();
                            int responseStatus = responsePojo.getStatus();
                            // Any other status in a successful response only closes the progress
                            // dialog and shows nothing.
                            if (responseStatus == 200) {

                                SweetAlertDialog sDialog = new SweetAlertDialog(DialogActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                sDialog.setTitleText("Updated!");
                                sDialog.setContentText("Updated Successfully");
                                sDialog.setCancelable(false);
                                sDialog.setConfirmText("    OK    ");
                                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        // Preferences change only once the user confirms the
                                        // success dialog. The saved JSON is reloaded, given the
                                        // new names and a location holding only country "India",
                                        // and written back. "username" is rebuilt as "first last"
                                        // so getControls can split it next time.
                                        String userInfoJson = EasySP.init(DialogActivity.this).getString("userInfo");
                                        UserInfoPojo pojo = gson.fromJson(userInfoJson, UserInfoPojo.class);
                                        pojo.setFirstName(editFname.getText().toString());
                                        pojo.setLastName(editLname.getText().toString());

                                        LocationPojo locationPojo = new LocationPojo();
                                        locationPojo.setCountry("India");
                                        pojo.setLocationPojo(locationPojo);
                                        String userInfoJsonToUpdate = new Gson().toJson(pojo);
                                        EasySP.init(DialogActivity.this).putString("username", pojo.getFirstName() + " " + pojo.getLastName());
                                        EasySP.init(DialogActivity.this).put("userInfo", userInfoJsonToUpdate);
                                        Intent intent = new Intent(DialogActivity.this, UserInfoActivity.class);
                                        // The caller receives RESULT_OK with this intent as the
                                        // result data.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                                sDialog.show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                ConstantsMethods.cancleProgessDialog();
                                // A non-HTTP failure, such as a network error, fails this cast,
                                // and a missing error body fails the read. Both land in the catch
                                // below and show the generic error.
                                String responseBody = ((HttpException) e).response().errorBody().string();
                                ResponsePojo pojo = new Gson().fromJson(responseBody, ResponsePojo.class);
                                if (pojo != null) {
                                    int status = pojo.getStatus();
                                    // Statuses other than 500 and 403, or a body that parses to
                                    // null, show no dialog.
                                    if (status == 500) {
                                        showError("Internal server error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);
                                    } else if (status == 403) {
                                        showError("Access Denied", "Please Try Again", SweetAlertDialog.ERROR_TYPE);
                                    }
                                }


                            } catch (Exception ae) {

                                showError("Error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);
                            } finally {
                                // Runs on every path, so the progress dialog is closed even when
                                // reading the error fails.
                                ConstantsMethods.cancleProgessDialog();
                            }
                        }
                    });
        } catch (
                IllegalStateException e) {
            // An IllegalStateException while building the body or the API only clears the progress
            // dialog and is logged; no message reaches the user.
            ConstantsMethods.cancleProgessDialog();
            Log.e("json exception", e.toString());
        }

    }

    private void showError(String errorTitle, String errorMessage, int type) {
        try {
            // The alert cannot be cancelled with Back or by touching outside; only its confirm
            // button closes it. Any exception while building or showing it is logged rather than
            // thrown.
            SweetAlertDialog sDialog = new SweetAlertDialog(this, type);
            sDialog.setTitleText(errorTitle);
            sDialog.setContentText(errorMessage);
            sDialog.show();
            sDialog.setCancelable(false);
            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();

                }
            });

        } catch (Exception e) {

            Log.e("showError: ", e.toString());
        }
    }

}

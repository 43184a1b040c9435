/*
 * Runs a two-step sign-in screen: a username (phone number or email) is posted to get a step-1
 * token, then the password is posted with that token and the event tag to get session tokens, and
 * finally the user profile is fetched and saved before the home screen opens. onClick drives the
 * chain through sendDataToServer, checkLogin and getUserInformation, and accessToken and
 * pendingPassword carry state between the click and the asynchronous step-1 reply. Every request
 * runs on a new thread and reports back on the main thread. Each one is held in one
 * CompositeDisposable, which onDestroy clears. Results and login flags are kept in EasySP under
 * keys such as token, refreshToken, userInfo and isLogin.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.HomeActivity;
import com.weldemex.indialabexpo_pharmapro.LoginwithOTPActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.api.LoginApi;
import com.weldemex.indialabexpo_pharmapro.api.UserApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.TokenPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserInfoPojo;
import com.white.easysp.EasySP;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.routines.EmailValidator;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentLogin extends Fragment implements View.OnClickListener {

    private CheckBox chkLoginWithOtp;
    private Button btnLogin;
    Context context;
    ViewPager viewPager;


    EditText txtPassword, txtUserName;
    String code = "";
    boolean isLoginWithOtp = false;
    boolean isDigitOnly = false;
    /**
     * Step-1 token for the password step; empty means none is held yet. It is set from the
     * fragment arguments or by a step-1 reply, and each later reply overwrites it.
     */
    String accessToken = "";
    String userName = "";
    /**
     * A password entered before any step-1 token was at hand; step 1's answer sends it.
     */
    String pendingPassword = "";
    /**
     * Request code passed with the SMS permission request; the host activity's permission callback
     * receives the result under this number.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Event tag chosen in getControls. It is sent with the password request and compared, ignoring
     * case, against the organization's tags to set isExhibitor.
     */
    String eventTag = "";
    /**
     * Holds all three kinds of request subscription so onDestroy can dispose any that are still
     * pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Returning true marks every touch on the root view as handled, so touches on its empty
        // areas are not passed on to views behind this layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        getControls(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing pending requests here keeps their callbacks, which call getActivity() and show
        // dialogs, from running after the fragment is gone; clear() leaves the container reusable.
        disposables.clear();
        super.onDestroy();
    }


    private void getControls(View view) {

        // The permission request is asynchronous, so setup continues here without waiting for the
        // user's answer.
        checkAndRequestPermissions();

        // The stored ispharmaproexpo flag picks one of two event tags. getUserInformation may set
        // that flag, which then changes the tag picked the next time this view is created.
        if (EasySP.init(getActivity()).getBoolean("ispharmaproexpo")) {
            eventTag = "pharmapropackprod070918";
        } else {
            eventTag = "analyticaprod070918";
        }

        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        txtUserName = (EditText) view.findViewById(R.id.txtUserName);
        txtPassword = (EditText) view.findViewById(R.id.txtPassword);
        // The host (LoginActivity) hands over the step-1 token and the username entered there.
        if (getArguments() != null) {
            // Missing keys default to empty strings, so accessToken stays empty and the click
            // handler falls back to pendingPassword.
            accessToken = getArguments().getString("accessToken", "");
            userName = getArguments().getString("userName", "");
            txtUserName.setText(userName);
        }

        chkLoginWithOtp = (CheckBox) view.findViewById(R.id.chkLoginWithOtp);
        chkLoginWithOtp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only checking the box opens the OTP activity; unchecking does nothing.
                if (compoundButton.isChecked()) {
                    Intent intent = new Intent(context, LoginwithOTPActivity.class);
                    startActivity(intent);
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        // Only the login button is handled; other ids fall through the switch.
        switch (v.getId()) {

            case R.id.btnLogin: {
                String userName = txtUserName.getText().toString().trim();

                if (userName.length() == 0) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Empty Data");
                    pDialog.setContentText("Please Enter Mobile or Email");
                    pDialog.show();
                } else {
                    if (Patterns.PHONE.matcher(userName).matches()) {
                        isDigitOnly = true;
                        // Step 1 starts here, before the password is read, so it is sent even when
                        // the password field is empty.
                        sendDataToServer(userName);
                    } else {
                        isDigitOnly = false;
                        boolean emailFlag = EmailValidator.getInstance().isValid(userName);
                        if (emailFlag) {
                            sendDataToServer(userName);
                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("Invalid !");
                            pDialog.setContentText("Please Enter Valid Email Id or Phone Number");
                            pDialog.show();
                            // Returning here means an invalid username gets no step-1 request and
                            // no password check.
                            return;
                        }

                    }
                    // Runs once the username is a phone number or an email.
                    String password = txtPassword.getText().toString().trim();
                    // An empty password only shows this warning. The step-1 reply already
                    // requested still stores its token in accessToken, so a later click with a
                    // password goes straight to checkLogin.
                    if (password.length() == 0) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Empty Data");
                        pDialog.setContentText("Please Enter Password");
                        pDialog.show();
                    } else if (userName.length() == 0) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Empty Data");
                        pDialog.setContentText("Please Enter Mobile or Email");
                        pDialog.show();
                    } else {
                        // With no connection nothing more happens here, although step 1 was
                        // already started above.
                        if (ConstantsMethods.isConnected(context)) {
                            ConstantsMethods.showProgessDialog(context, "Authentication...");

                            // The password step needs a step-1 token: the one handed over,
                            // else the one the step 1 started above returns.
                            if (accessToken.length() > 0) {
                                // With a token held, the step 1 started above still runs too. Its
                                // reply overwrites accessToken but starts no second password
                                // request, because pendingPassword is empty.
                                checkLogin(accessToken, password);
                            } else {
                                // The step-1 reply is delivered on the main thread, so it cannot
                                // run before this handler returns; the password is therefore
                                // stored before onSuccess reads it.
                                pendingPassword = password;
                            }

                        }

                    }

                }
            }
            break;

        }
    }

    /**
     * Posts {"username": userName} on a new thread and handles the reply on the main thread. On
     * success the progress dialog is closed only when an access token is present; the token is
     * kept and a waiting password is sent with it. On error it is always closed in finally.
     */
    private void sendDataToServer(String userName) {

        // The outer try covers building the request, e.g. Retrofit rejecting a base URL that does
        // not end in "/". Failures after subscription arrive in onError instead.
        try {

            ConstantsMethods.showProgessDialog(getActivity(), "Authenticating...");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("username", userName);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            LoginApi loginApi = retrofit.create(LoginApi.class);
            Single<TokenPojo> responseSingle = loginApi.getStep1Token(jsonObject);
            // The request runs on a fresh thread, and its result is handled on the main thread so
            // the callbacks can touch dialogs and fields.
            disposables.add(responseSingle.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<TokenPojo>() {
                        @Override
                        public void onSuccess(TokenPojo tokenPojo) {
                            if (tokenPojo != null) {
                                if (tokenPojo.getAccessToken() != null) {
                                    ConstantsMethods.cancleProgessDialog();
                                    accessToken = tokenPojo.getAccessToken();
                                    // A password stored by onClick is sent once and then cleared,
                                    // so a later step-1 reply does not resend it.
                                    if (pendingPassword.length() > 0) {
                                        checkLogin(accessToken, pendingPassword);
                                        pendingPassword = "";
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {

                                // A failure that is not an HTTP error, e.g. an IOException when
                                // the network drops, makes this cast throw and ends in the generic
                                // error below; a missing error body does the same.
                                HttpException ex = (HttpException) e;
                                String jsonString = ex.response().errorBody().string();

                                // The error body is read as JSON into status and responseCode;
                                // e.g. status 401 with code 17 shows the not-verified dialog. A
                                // null parse, a 401 with another code, or a status other than 401,
                                // 403 or 500 shows nothing and only closes the progress dialog.
                                ResponsePojo mResponsePojo = new Gson().fromJson(jsonString, ResponsePojo.class);
                                if (mResponsePojo != null) {
                                    if (mResponsePojo.getStatus() == 401 && mResponsePojo.getResponseCode() == 10) {
                                        showError("Unauthorized", "Please check email and password.");
                                    } else if (mResponsePojo.getStatus() == 401 && mResponsePojo.getResponseCode() == 17) {
                                        showError("User not verified", "Please verify through email and try again.");
                                    } else if (mResponsePojo.getStatus() == 401 && mResponsePojo.getResponseCode() == 10) {
                                        showError("Authentication Failed", "Please check your email/phone number and try again.");
                                    } else if (mResponsePojo.getStatus() == 403) {
                                        showError("Not access", "Please try again or contact admin.");
                                    } else if (mResponsePojo.getStatus() == 500) {
                                        showError("Internal server error", "Something went wrong please try later.");
                                    }

                                }
                            } catch (Exception ex) {
                                showError("Error", "Something went wrong please try later.");
                            } finally {
                                ConstantsMethods.cancleProgessDialog();
                            }

                        }
                    }));

        } catch (Exception ex) {
            showError("Error", "Something Went Wrong Please try again");
        }
    }


    /**
     * Sends the password with eventTag and the step-1 token prefixed with "Bearer ". On success it
     * stores the session tokens and hands on to getUserInformation; on failure it clears the
     * stored login state.
     */
    private void checkLogin(String token, String password) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        LoginApi loginApi = retrofit.create(LoginApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", password);
        Single<TokenPojo> tokenPojoSingle = loginApi.getLoginWithPassword("Bearer " + token, eventTag, jsonObject);
        disposables.add(tokenPojoSingle.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<TokenPojo>() {
                    @Override
                    public void onSuccess(@NonNull TokenPojo tokenPojo) {

                        // Both tokens are stored with the "Bearer " prefix already added. This
                        // happens before the user-info request goes out through the shared
                        // ApplicationController retrofit, which is not passed a token directly.
                        EasySP.init(getActivity()).putString("token", "Bearer " + tokenPojo.getToken());
                        EasySP.init(getActivity()).putString("refreshToken", "Bearer " + tokenPojo.getRefreshToken());

                        // If the connection is lost at this point, the tokens just saved are
                        // removed again. The dialog cannot be cancelled, and confirming it closes
                        // the app's activities through restartApp.
                        if (ConstantsMethods.isConnectedWithoutMessage(getActivity())) {
                            getUserInformation();
                        } else {
                            EasySP.init(getActivity()).putBoolean("isLogin", false);
                            EasySP.init(getActivity()).remove("token");
                            EasySP.init(getActivity()).remove("refreshToken");
                            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("No Internet");
                            pDialog.setContentText("Please check internet connection.");
                            pDialog.show();
                            pDialog.setCancelable(false);
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    restartApp();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        try {
                            HttpException ex = (HttpException) e;
                            String jsonString = ex.response().errorBody().string();
                            ResponsePojo mResponsePojo = new Gson().fromJson(jsonString, ResponsePojo.class);
                            if (mResponsePojo != null) {
                                // Any 401 code other than 10, 17 or 11 is taken as a wrong
                                // password; 403 and 500 get their own dialogs and other statuses
                                // get none.
                                if (mResponsePojo.getStatus() == 401) {
                                    if (mResponsePojo.getResponseCode() == 10) {
                                        showError("Unauthorized", "Please check email and password.");
                                    } else if (mResponsePojo.getResponseCode() == 17) {
                                        showError("User not verified", "Please verify through email and try again.");
                                    } else if (mResponsePojo.getResponseCode() == 11) {
                                        showError("Session Expired!", "Please try again");
                                    } else {
                                        showError("UnAuthorized", "The Password you have entered is Incorrect");
                                    }

                                } else if (mResponsePojo.getStatus() == 403) {
                                    showError("Not access", "Please try again or contact admin.");
                                } else if (mResponsePojo.getStatus() == 500) {
                                    showError("Internal server error", "Something went wrong please try later.");
                                }

                            }
                        } catch (Exception ex) {
                            showError("Error", "Something went wrong please try later.");
                        } finally {
                            // Whichever branch ran, including when the error body could not be
                            // read, the finally clears isLogin and both tokens and closes the
                            // progress dialog.
                            EasySP.init(getActivity()).putBoolean("isLogin", false);
                            EasySP.init(getActivity()).remove("token");
                            EasySP.init(getActivity()).remove("refreshToken");
                            ConstantsMethods.cancleProgessDialog();
                        }
                    }
                }));
    }

    private void restartApp() {
        // finishAffinity() finishes the host activity and the activities below it in the task that
        // share its affinity.
        getActivity().finishAffinity();
    }

    /**
     * Fetches the profile through the shared ApplicationController retrofit. On success it saves
     * the profile and the flags derived from it, sets isLogin and opens HomeActivity after the
     * user confirms; otherwise it resets the stored login state.
     */
    private void getUserInformation() {
        Retrofit retrofit = ApplicationController.retrofit;
        UserApi userApi = retrofit.create(UserApi.class);
        disposables.add(userApi.getUserInformation()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<UserInfoPojo>() {
            @Override
            public void onSuccess(@NonNull UserInfoPojo mUserInfoPojo) {
                ConstantsMethods.cancleProgessDialog();
                if (mUserInfoPojo != null) {
                    // The whole profile is kept as a JSON string under userInfo. The display name
                    // joins first and last name with one space, e.g. "A" and "B" give "A B".
                    String userInfoString = new Gson().toJson(mUserInfoPojo);
                    EasySP.init(getActivity()).put("userInfo", userInfoString);
                    EasySP.init(getActivity()).putString("username", (mUserInfoPojo.getFirstName() + " " + mUserInfoPojo.getLastName()));
                    EasySP.init(getActivity()).put("userId", mUserInfoPojo.getId());
                    if (mUserInfoPojo.getOrganizationPojo() != null) {
                        EasySP.init(getActivity()).putLong("userOrgId", mUserInfoPojo.getOrganizationPojo().getId());
                    }

                    // The flag is only set to true here, never cleared, so a true value stored
                    // earlier stays for a user without the tag.
                    if (mUserInfoPojo.getTags() != null && mUserInfoPojo.getTags().size() > 0) {
                        for (int k = 0; k < mUserInfoPojo.getTags().size(); k++) {
                            if (mUserInfoPojo.getTags().get(k).equalsIgnoreCase("pharmapropackprod070918")) {
                                EasySP.init(getActivity()).putBoolean("ispharmaproexpo", true);
                                break;
                            }
                        }
                    }

                    // eventTag was picked when the view was created, before the loop above could
                    // change ispharmaproexpo. E.g. a stored false gives the second tag, and this
                    // check still uses that tag even if the user's tags have just set the flag to
                    // true.
                    if (mUserInfoPojo.getOrganizationPojo() != null && mUserInfoPojo.getOrganizationPojo().getTags() != null && mUserInfoPojo.getOrganizationPojo().getTags().size() > 0) {
                        for (int k = 0; k < mUserInfoPojo.getOrganizationPojo().getTags().size(); k++) {
                            if (mUserInfoPojo.getOrganizationPojo().getTags().get(k).equalsIgnoreCase(eventTag)) {
                                EasySP.init(getActivity()).putBoolean("isExhibitor", true);
                                break;
                            }
                        }
                    }

                    EasySP.init(getActivity()).putBoolean("isLogin", true);
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("Congratulations.")
                            .setContentText("Login Successfully")
                            .setConfirmText("   OK   ");
                    pDialog.show();
                    pDialog.setCancelable(false);

                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            // NEW_TASK with CLEAR_TASK removes the existing task's activities, so
                            // Back from the home screen does not return to login.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                } else {
                    // A null profile counts as a failed login: the login state and userInfo are
                    // blanked, and confirming the dialog closes the host activity.
                    EasySP.init(getActivity()).putBoolean("isLogin", false);
                    EasySP.init(getActivity()).putString("token", "");
                    EasySP.init(getActivity()).putString("userInfo", "");
                    EasySP.init(getActivity()).putString("refreshToken", "");
                    ConstantsMethods.cancleProgessDialog();
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Invalid Credentials");
                    pDialog.setContentText("Authentication fail.");
                    pDialog.show();
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            getActivity().finish();
                        }
                    });
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Error display is left to ConstantsMethods.showServerError; the stored tokens are
                // blanked here rather than removed.
                ConstantsMethods.showServerError(e, getActivity());
                EasySP.init(getActivity()).putBoolean("isLogin", false);
                EasySP.init(getActivity()).putString("token", "");
                EasySP.init(getActivity()).putString("refreshToken", "");
                ConstantsMethods.cancleProgessDialog();
            }
        }));
    }


    /**
     * Any exception while building or showing the dialog is swallowed, so an error dialog that
     * cannot be shown does not break the Rx callbacks that call this method.
     */
    private void showError(String title, String message) {
        try {
            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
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
     * Gathers whichever of RECEIVE_SMS and READ_SMS are not yet granted and requests them
     * together; returns true only when both are already granted.
     */
    private boolean checkAndRequestPermissions() {
        int receiveSMSPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECEIVE_SMS);
        int readSMSPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (receiveSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
}

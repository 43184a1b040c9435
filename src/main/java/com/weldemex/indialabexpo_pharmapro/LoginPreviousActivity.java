/*
 * Runs the first login step: the user signs in either with a mobile number or email address or
 * with a Google account. The Next path checks the input and asks the server for a step-one token,
 * then hands that token and the chosen options to LoginActivity. The Google path gets an ID token
 * from Google Sign-In and trades it with the server for a token and refresh token, which are
 * stored with EasySP. It then loads the user profile, records an exhibitor flag by matching
 * organization tags against eventTag, and creates an organization if the user has none before
 * opening HomeActivity. Two orders matter: onClick must set isLoginWithOtp and isDigitOnly before
 * sendDataToServer reads them, and getControls must set eventTag before getUserInformation reads
 * it.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.api.LoginApi;
import com.weldemex.indialabexpo_pharmapro.api.OrganizationApi;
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
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.routines.EmailValidator;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One click listener serves the Next, Sign Up and Google buttons, and onClick tells them apart by
 * view id.
 */
public class LoginPreviousActivity extends AppCompatActivity implements View.OnClickListener {
    EditText txtUserName;
    CheckBox chkLoginWithOtp;
    Button btnNext,btnSignUp;
    /**
     * Both flags are set again on each Next click. The token success callback reads them later, so
     * the options chosen for that request reach LoginActivity as extras.
     */
    boolean isLoginWithOtp,isDigitOnly=false;
    Typeface playBold, playRegular;
    TextView textView, tvDontHaveAccount;
    TextInputLayout textInputLayout;
    /**
     * getControls picks this value from a stored boolean, and getUserInformation compares it,
     * ignoring case, against the organization's tags.
     */
    private String eventTag="";
    boolean isPhrmaEvent=false;
    private SignInButton btnLoginWithGoogle;
    /**
     * onActivityResult only acts when the request code equals RC_SIGN_IN.
     * REQUEST_ID_MULTIPLE_PERMISSIONS is passed with the SMS permission request.
     */
    private static int RC_SIGN_IN=2;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_previous);
         // getControls does all of the setup, including the permission request, view wiring, the
         // event tag choice and building the Google client.
         getControls();
    }
    private void getControls(){
        // The SMS permissions are requested before the views are wired. The boolean this call
        // returns is not used here.
        checkAndRequestPermissions();
        playBold = Typeface.createFromAsset(getAssets(), "fonts/play_bold.ttf");
        playRegular = Typeface.createFromAsset(getAssets(), "fonts/play_regular.ttf");
        txtUserName = findViewById(R.id.txtUserName);
        chkLoginWithOtp = findViewById(R.id.chkLoginWithOtp);
        btnNext = findViewById(R.id.btnNext);
        btnSignUp = findViewById(R.id.btnSignUp);
        textView = findViewById(R.id.textView);
        tvDontHaveAccount= findViewById(R.id.tvDontHaveAccount);

        chkLoginWithOtp.setTypeface(playRegular);
        textView.setTypeface(playBold);
        tvDontHaveAccount.setTypeface(playRegular);
        btnSignUp.setTypeface(playRegular);
        btnNext.setTypeface(playBold);



        textInputLayout = findViewById(R.id.textInputLayout);
        textInputLayout.setTypeface(playRegular);
        // All three buttons send their clicks to this activity's onClick.
        btnNext.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnLoginWithGoogle=findViewById(R.id.btnLoginWithGoogle);
        btnLoginWithGoogle.setOnClickListener(this);


        // The stored "ispharmaproexpo" flag decides which of the two fixed tags later marks the
        // user as an exhibitor.
        isPhrmaEvent= EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent){
            eventTag="pharmapropackprod070918";
        }else {
            eventTag="analyticaprod070918";
        }

        // getData must run at startup, because loginwithSocialMedia reads
        // Constants.GOOGLE_SIGN_IN_CLIENT and would fail if the client had not been built.
        getData();
    }
    private void getData(){

        // Builds the shared Google client. requestIdToken with the server client id is what makes
        // account.getIdToken() in onActivityResult return a token that the server can check.
        // requestEmail adds the email scope.
        Constants.GOOGLE_SIGN_IN_CLIENT = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build());
    }

    @Override
    public void onClick(View view) {
        // Sign Up only opens SignUpActivity when ConstantsMethods.isConnected reports a
        // connection.
        if (view.getId() == R.id.btnSignUp){
            if (ConstantsMethods.isConnected(this)){
                Intent intent=new Intent(LoginPreviousActivity.this,SignUpActivity.class);
                startActivity(intent);
            }
        }else {
            if (view.getId() == R.id.btnNext){
                // The connection check comes before any input check, so when there is no
                // connection nothing else happens on this click.
                if (ConstantsMethods.isConnected(this)){
                    // The text is trimmed, so input made only of spaces counts as empty and shows
                    // the "Empty Data" warning.
                    String userName=txtUserName.getText().toString().trim();
                    if (userName.length()==0){
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Empty Data");
                        sweetAlertDialog.setContentText("Please Enter Mobile or Email");
                        sweetAlertDialog.show();
                    }else {

                        // The checkbox state is copied into isLoginWithOtp here. sendDataToServer
                        // uses it to pick the endpoint, and the success callback passes it on.
                        if (chkLoginWithOtp.isChecked()){
                            isLoginWithOtp=true;
                        }else {
                            isLoginWithOtp=false;
                        }
                        if (Patterns.PHONE.matcher(userName).matches()){
                            isDigitOnly=true;
                            sendDataToServer(userName);
                        }else {
                            isDigitOnly=false;
                            EmailValidator emailValidator=EmailValidator.getInstance();
                            if (emailValidator.isValid(userName)){
                                sendDataToServer(userName);
                            }else {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                                sweetAlertDialog.setTitleText("Invalid !");
                                sweetAlertDialog.setContentText("Please Enter Valid Email Id or Phone Number");
                                sweetAlertDialog.show();
                            }
                        }
                    }
                }
            }else {
                if (view.getId()==R.id.btnLoginWithGoogle){
                    loginwithSocialMedia();
                }
            }

        }
    }
    /**
     * Builds its own Retrofit client at Constants.BASE_ENDPOINT with Gson and RxJava2 adapters
     * instead of ApplicationController.retrofit, and sends a JSON body of the form {"username":
     * userName}. The progress dialog opened here is closed in the success path only when a token
     * arrives, and in the finally block of the error path.
     */
    private void sendDataToServer(final String userName){
        try {
            ConstantsMethods.showProgessDialog(this, "Authenticating...");

            JsonObject passObject = new JsonObject();
            passObject.addProperty("username", userName);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            final LoginApi loginApi = retrofit.create(LoginApi.class);
            Single<TokenPojo> tokenPojoSingle;
            // When the OTP box is checked, the OTP variant of the step-one endpoint is used;
            // otherwise the plain one is used. Both give back a TokenPojo.
            if (isLoginWithOtp){
                tokenPojoSingle=loginApi.getStep1TokenWithTagOtp(passObject);
            }else {
                tokenPojoSingle=loginApi.getStep1Token(passObject);
            }
            // The request runs on a new thread and the callbacks run on the main thread, so the
            // dialogs and startActivity calls inside them are made on the UI thread.
            tokenPojoSingle.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<TokenPojo>() {
                        @Override
                        public void onSuccess(TokenPojo tokenPojo) {
                            // The app only moves to LoginActivity when both the body and its
                            // access token are non-null.
                            if (tokenPojo != null) {
                                if (tokenPojo.getAccessToken() != null) {
                                    ConstantsMethods.cancleProgessDialog();
                                    // LoginActivity receives the step-one token, the OTP choice,
                                    // whether the input was a phone number, and the trimmed user
                                    // name.
                                    Intent intent = new Intent(LoginPreviousActivity.this,LoginActivity.class);
                                    intent.putExtra("accessToken",tokenPojo.getAccessToken());
                                    intent.putExtra("isLoginWithOtp",isLoginWithOtp);
                                    intent.putExtra("isDigitOnly",isDigitOnly);
                                    intent.putExtra("userName",userName);
                                    startActivity(intent);

                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // The cast only works for HTTP error responses. Any other
                                // Throwable, such as a network failure, throws ClassCastException,
                                // which the catch below turns into the generic "Error" dialog.
                                HttpException exception = (HttpException) e;
                                String err = exception.response().errorBody().string();
                                // The error body is parsed as ResponsePojo, and the message is
                                // chosen from status and responseCode. For example, 401 with code
                                // 10 shows "Unauthorized", 401 with code 17 shows "User not
                                // verified", 403 shows "Not access" and 500 shows "Internal server
                                // error". Any other status shows no dialog.
                                ResponsePojo responsePojo = new Gson().fromJson(err, ResponsePojo.class);
                                if (responsePojo != null) {
                                    if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 10) {
                                        showError("Unauthorized", "Please check email and password.");

                                    } else {
                                        if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 17) {
                                            showError("User not verified", "Please verify through email and try again.");
                                        } else {
                                            if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 10) {
                                                showError("Authentication Failed", "Please check your email/phone number and try again.");
                                            } else {
                                                if (responsePojo.getStatus() == 403) {
                                                    showError("Not access", "Please try again or contact admin.");

                                                } else {
                                                    if (responsePojo.getStatus() == 500) {
                                                        showError("Internal server error", "Something went wrong please try later.");

                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            } catch (Exception error) {
                                showError("Error", "Something went wrong please try later.");
                            } finally {
                                // The progress dialog is closed in the finally block, so it closes
                                // on every error result, whether or not an error dialog was shown.
                                ConstantsMethods.cancleProgessDialog();

                            }
                        }
                    });
        } catch (Exception e) {
            // This catches exceptions thrown while the request is being built or subscribed. It
            // does not catch failures that come later through onError.
            showError("Error", "Something Went Wrong Please try again");
        }
    }
    /**
     * Shows an error dialog that cannot be cancelled and closes only through its confirm button.
     * Any exception raised while the dialog is built is swallowed, so calling this never throws.
     */
    private void showError(String title, String message) {
        try {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(title);
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.show();
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

        } catch (Exception error) {

        }
    }

    /**
     * Only the permissions still missing from RECEIVE_SMS and READ_SMS are gathered, and they are
     * asked for in one request. For example, if RECEIVE_SMS is granted and READ_SMS is not, the
     * array holds just READ_SMS and the method returns false. It returns true only when both are
     * already granted and no request was made.
     */
    private  boolean checkAndRequestPermissions(){
        int receiveSMS= ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int readSMS=ContextCompat.checkSelfPermission(this,Manifest.permission.READ_SMS);
        List<String> listRequestPermission=new ArrayList<>();
        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listRequestPermission.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS !=PackageManager.PERMISSION_GRANTED){
            listRequestPermission.add(Manifest.permission.READ_SMS);
        }
        if (!listRequestPermission.isEmpty()){
            ActivityCompat.requestPermissions(this, listRequestPermission.toArray(new String[listRequestPermission.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return  false;

        }
        return true;
    }

    /**
     * Opens the Google account picker. The result comes back through onActivityResult with
     * RC_SIGN_IN.
     */
    private void loginwithSocialMedia(){
        Intent signIntent = Constants.GOOGLE_SIGN_IN_CLIENT.getSignInIntent();
        startActivityForResult(signIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are passed to super and otherwise ignored.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when sign-in fails or is cancelled. The catch
                // below is empty, so in that case the user sees nothing.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (ConstantsMethods.isConnected(this)){
                    // The progress dialog opens before the token check. Both the success and error
                    // paths of the requests that follow close it.
                    ConstantsMethods.showProgessDialog(this,"Please Wait...");
                    if (account.getIdToken() != null && account.getIdToken().length() > 0) {
                        setTokenToServer(account.getIdToken());
                    }
                }
            } catch (ApiException e) {

            }

        }

    }
    /**
     * Sends {"provider": "google", "accessToken": <Google ID token>} to the social login endpoint.
     * The Retrofit client is built here, the same way as in sendDataToServer.
     */
    private void setTokenToServer(String googletoken) {
        if (googletoken != null && googletoken.length() > 0) {
            JsonObject passObject = new JsonObject();
            passObject.addProperty("provider", "google");
            passObject.addProperty("accessToken", googletoken);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            LoginApi loginApi = retrofit.create(LoginApi.class);
            Single<TokenPojo> tokenPojoSingle = loginApi.getLoginWithFacebookOrGoogle(passObject);
            tokenPojoSingle.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<TokenPojo>() {
                        @Override
                        public void onSuccess(TokenPojo tokenPojo) {
                            // Both tokens are stored with a "Bearer " prefix, and the google flag
                            // is set, before getUserInformation runs. That call uses the shared
                            // ApplicationController.retrofit instead of the client built here.
                            EasySP.init(LoginPreviousActivity.this).putString("token", "Bearer " + tokenPojo.getToken());
                            EasySP.init(LoginPreviousActivity.this).putString("refreshToken", "Bearer " + tokenPojo.getRefreshToken());
                            EasySP.init(LoginPreviousActivity.this).putBoolean("google", true);
                            // The connection is checked again without showing a message. If it is
                            // down, the tokens just stored are removed, isLogin is set to false,
                            // and confirming the dialog restarts the app from SplashActivity.
                            if (ConstantsMethods.isConnectedWithoutMessage(LoginPreviousActivity.this)) {
                                getUserInformation();
                            } else {
                                EasySP.init(LoginPreviousActivity.this).putBoolean("isLogin", false);
                                EasySP.init(LoginPreviousActivity.this).remove("token");
                                EasySP.init(LoginPreviousActivity.this).remove("refreshToken");
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginPreviousActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("No Internet");
                                sweetAlertDialog.setContentText("Please check internet connection.");
                                sweetAlertDialog.show();
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        restartApp();

                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Non-HTTP errors fail this cast and end up in the generic "Error"
                                // dialog. HTTP bodies are mapped by status (401, 403, 404, 500),
                                // and any other status shows no dialog.
                                HttpException exception = (HttpException) e;
                                String err = exception.response().errorBody().string();
                                ResponsePojo responsePojo = new Gson().fromJson(err, ResponsePojo.class);
                                if (responsePojo != null) {
                                    if (responsePojo.getStatus() == 401) {
                                        showError("Something Went Wrong", "Please Try Again");
                                    } else {
                                        if (responsePojo.getStatus() == 403) {
                                            showError("Not access", "Please try again or contact admin.");
                                        } else {
                                            if (responsePojo.getStatus() == 404) {
                                                showError("Something Went Wrong", "Please try again.");
                                            } else {
                                                if (responsePojo.getStatus() == 500) {
                                                    showError("Internal server error", "Something went wrong please try later.");

                                                }
                                            }

                                        }

                                    }

                                }

                            } catch (Exception error) {
                                showError("Error", "Something went wrong please try later.");
                            } finally {
                                // Every error result clears isLogin and both stored tokens and
                                // closes the progress dialog, so a failed Google login leaves no
                                // session data behind.
                                EasySP.init(LoginPreviousActivity.this).putBoolean("isLogin", false);
                                EasySP.init(LoginPreviousActivity.this).remove("token");
                                EasySP.init(LoginPreviousActivity.this).remove("refreshToken");
                                ConstantsMethods.cancleProgessDialog();

                            }
                        }
                    });
        }
    }
    /**
     * finishAffinity closes this activity and the ones below it in the task, and then
     * SplashActivity starts the app again.
     */
    private void restartApp() {
        finishAffinity();
        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);

    }
    /**
     * Loads the profile through the shared ApplicationController.retrofit. On success it stores
     * the user JSON, the display name, the user id and, when there is one, the organization id. It
     * then either creates an organization or finishes the login.
     */
    private void getUserInformation() {
        Retrofit retrofit = ApplicationController.retrofit;
        UserApi userApi = retrofit.create(UserApi.class);
        Single<UserInfoPojo> userInfoPojoSingle = userApi.getUserInformation();
        userInfoPojoSingle.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<UserInfoPojo>() {
                    @Override
                    public void onSuccess(@NonNull UserInfoPojo userInfoPojo) {
                        if (userInfoPojo != null) {
                            // The whole profile is stored as JSON under "userInfo". The name is
                            // stored as first name, a space and last name under "username".
                            String userInfoString = new Gson().toJson(userInfoPojo);
                            EasySP.init(LoginPreviousActivity.this).put("userInfo", userInfoString);
                            EasySP.init(LoginPreviousActivity.this).putString("username", (userInfoPojo.getFirstName() + " " + userInfoPojo.getLastName()));
                            EasySP.init(LoginPreviousActivity.this).put("userId", Long.valueOf(userInfoPojo.getId()));
                            if (userInfoPojo.getOrganizationPojo()!=null) {
                                EasySP.init(LoginPreviousActivity.this).putLong("userOrgId", userInfoPojo.getOrganizationPojo().getId());

                            }
                            // The tags are checked in order, and the first one that equals
                            // eventTag (ignoring case) sets isExhibitor to true and stops the
                            // loop. If no tag matches, isExhibitor is not written at all, so any
                            // value already stored stays as it was.
                            if (userInfoPojo.getOrganizationPojo()!=null && userInfoPojo.getOrganizationPojo().getTags()!=null && userInfoPojo.getOrganizationPojo().getTags().size()>0){
                                for (int count=0;count<userInfoPojo.getOrganizationPojo().getTags().size();count++){
                                    if (userInfoPojo.getOrganizationPojo().getTags().get(count).equalsIgnoreCase(eventTag)){
                                        EasySP.init(LoginPreviousActivity.this).putBoolean("isExhibitor", true);
                                        break;
                                    }
                                }
                            }
                            // A user with no organization gets one named "<first> <last> company"
                            // with country "India". For example, the names "First" and "Last" give
                            // "First Last company". createOrganization then finishes the login.
                            if (userInfoPojo.getOrganizationPojo()==null) {
                                String orgName=userInfoPojo.getFirstName() + " " + userInfoPojo.getLastName()+" company";
                                 createOrganization(orgName,"India",userInfoPojo);
                            } else {
                                // When the user has an organization, the login finishes here.
                                // isLogin is only written as true when the success dialog is
                                // confirmed.
                                ConstantsMethods.cancleProgessDialog();
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginPreviousActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Congratulations.")
                                        .setContentText("Successfully LoggedIn")
                                        .setConfirmText("   OK   ");
                                sweetAlertDialog.show();
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        EasySP.init(LoginPreviousActivity.this).putBoolean("isLogin", true);
                                        Intent intent = new Intent(LoginPreviousActivity.this, HomeActivity.class)
                                                .putExtra("userInfopojo", userInfoPojo);
                                        // NEW_TASK combined with CLEAR_TASK starts HomeActivity in
                                        // a fresh task, so the login screens are gone from the
                                        // back stack.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        sweetAlertDialog.dismissWithAnimation();

                                    }
                                });
                            }

                        } else {
                            // With a null profile, the stored session values are overwritten with
                            // empty strings instead of being removed. Confirming the "Invalid
                            // Credentials" dialog closes this screen.
                            EasySP.init(LoginPreviousActivity.this).putBoolean("isLogin", false);
                            EasySP.init(LoginPreviousActivity.this).putString("token", "");
                            EasySP.init(LoginPreviousActivity.this).putString("userInfo", "");
                            EasySP.init(LoginPreviousActivity.this).putString("refreshToken", "");
                            ConstantsMethods.cancleProgessDialog();
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginPreviousActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("Invalid Credentials");
                            sweetAlertDialog.setContentText("Authentication fail.");
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // ConstantsMethods.showServerError handles the message shown to the user.
                        // After that, the session keys are blanked and the progress dialog closes.
                        ConstantsMethods.showServerError(e,LoginPreviousActivity.this);
                        EasySP.init(LoginPreviousActivity.this).putBoolean("isLogin", false);
                        EasySP.init(LoginPreviousActivity.this).putString("token", "");
                        EasySP.init(LoginPreviousActivity.this).putString("refreshToken", "");
                        ConstantsMethods.cancleProgessDialog();
                    }
                });


    }
    /**
     * The email is sent as "" when the profile has none. Because the call type wraps Response,
     * Retrofit passes every HTTP status, including error codes, to onSuccess, and only code 201
     * counts as success. onError mostly gets non-HTTP failures, which fail the HttpException cast
     * and show the generic error dialog.
     */
    public void createOrganization(String orgName,String orgCountry,final UserInfoPojo userInfoPojo) {
        try {
            String orgEmail = "";
            if (userInfoPojo.getEmail() != null) {
                orgEmail = userInfoPojo.getEmail();
            }
            Retrofit retrofit = ApplicationController.retrofit;
            OrganizationApi organizationApi = retrofit.create(OrganizationApi.class);
            Single<Response<Void>> voidSingle=organizationApi.createOrgForUser(orgName,orgCountry,orgEmail);
            voidSingle.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<Response<Void>>() {
                        @Override
                        public void onSuccess(Response<Void> voidResponse) {

                            // A 201 status finishes the login in the same way as the branch in
                            // getUserInformation for users who already have an organization: a
                            // success dialog whose confirm sets isLogin to true and opens
                            // HomeActivity in a cleared task.
                            if (voidResponse.code()==201){
                                ConstantsMethods.cancleProgessDialog();
                                ConstantsMethods.cancleProgessDialog();
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginPreviousActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Congratulations.")
                                        .setContentText("Successfully LoggedIn")
                                        .setConfirmText("   OK   ");
                                sweetAlertDialog.show();
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        EasySP.init(LoginPreviousActivity.this).putBoolean("isLogin", true);
                                        Intent intent = new Intent(LoginPreviousActivity.this, HomeActivity.class)
                                                .putExtra("userInfopojo", userInfoPojo);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        sweetAlertDialog.dismissWithAnimation();

                                    }
                                });
                            }else {
                                // Any status other than 201, whether it is another 2xx code or an
                                // HTTP error, shows the generic error dialog.
                                ConstantsMethods.cancleProgessDialog();
                                showError("Error", "Something went wrong please try later.");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ConstantsMethods.cancleProgessDialog();
                            try {
                                HttpException exception = (HttpException) e;
                                String err = exception.response().errorBody().string();
                                ResponsePojo responsePojo = new Gson().fromJson(err, ResponsePojo.class);
                                if (responsePojo != null) {
                                    // Only statuses 500 and 403 get their own messages. Other
                                    // parsed statuses show nothing, and the finally block still
                                    // closes the progress dialog.
                                    if (responsePojo.getStatus() == 500) {
                                        showError("Internal server error", "Something went wrong please try later.");
                                    } else {
                                        if (responsePojo.getStatus() == 403) {
                                            showError("Access Denied", "Please Try Again");
                                        }

                                    }

                                }

                            } catch (Exception error) {
                                showError("Error", "Something went wrong please try later.");
                            } finally {
                                ConstantsMethods.cancleProgessDialog();
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }
}

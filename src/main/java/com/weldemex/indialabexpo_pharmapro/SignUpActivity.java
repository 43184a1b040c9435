/*
 * Collects registration details, checks them in a fixed order and posts them as JSON to the
 * sign-up endpoint through Retrofit and RxJava. onCreate calls getControls, which binds views and
 * chooses the event tag and heading from the "ispharmaproexpo" preference, then calls getData to
 * attach the field listeners. A Register tap runs validateUserDetails. It shows one error dialog
 * for the first failed rule, or builds the request body and calls registerUser when a connection
 * is available. The request's subscription is kept in disposables, which onDestroy clears, and the
 * progress dialog shown before the request is cancelled in both outcomes.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.weldemex.indialabexpo_pharmapro.api.SignUpApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.white.easysp.EasySP;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.validator.routines.EmailValidator;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    EditText txtFirstName;
    EditText txtLastName;
    EditText txtCompanyName;
    EditText txtEmailId;
    EditText txtPassword;
    EditText txtConfirmPassword;
    CountryCodePicker countryCodePicker;
    EditText txtMobileNumber;
    TextView tvEventName;
    TextView tvLogin;
    TextView tvTermsOfUse;
    TextView tvGuidelines;
    Button btnRegister;
    TextView tvFirstNameError;
    TextView tvLastNameError;
    TextView tvEmailIdError;
    TextView tvPasswordError;
    TextView tvConfirmPasswordError;
    TextView tvCompanyNameError;
    /**
     * Set in getControls from the event preference, to one of two fixed tags; it stays empty only
     * until then.
     */
    String eventTag = "";
    /**
     * Holds the subscription created by registerUser; clearing it in onDestroy disposes any
     * request still in flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getControls();
    }

    private void getControls() {
        tvEventName = (TextView) findViewById(R.id.tvEventName);
        // The flag written by SelectUserTypeActivity decides both the tag and the visible event
        // name; a false value selects the analytica tag and heading.
        boolean isPharmaProEvent = EasySP.init(SignUpActivity.this).getBoolean("ispharmaproexpo");
        if (isPharmaProEvent) {
            eventTag = "pharmapropackprod070918";
            tvEventName.setText("Pharma Pro and Pack");
        } else {
            eventTag = "analyticaprod070918";
            tvEventName.setText("analytica Anacon India and India Lab Expo");
        }

        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtCompanyName = (EditText) findViewById(R.id.txtCompanyName);
        txtEmailId = (EditText) findViewById(R.id.txtEmailId);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
        txtMobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvTermsOfUse = (TextView) findViewById(R.id.tvTermsOfUse);
        tvTermsOfUse.setOnClickListener(this);
        tvGuidelines = (TextView) findViewById(R.id.tvGuidelines);

        tvFirstNameError = (TextView) findViewById(R.id.tvFirstNameError);
        tvLastNameError = (TextView) findViewById(R.id.tvLastNameError);
        tvEmailIdError = (TextView) findViewById(R.id.tvEmailIdError);
        tvPasswordError = (TextView) findViewById(R.id.tvPasswordError);
        tvConfirmPasswordError = (TextView) findViewById(R.id.tvConfirmPasswordError);
        tvCompanyNameError = (TextView) findViewById(R.id.tvCompanyNameError);
        tvLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // getData must run only after every field above is bound, because its listeners reference
        // these views directly.
        getData();
    }

    private void getData() {
        // The password guidelines text is visible only while the password field has focus and is
        // hidden again when focus moves away.
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvGuidelines.setVisibility(View.VISIBLE);
                } else {
                    tvGuidelines.setVisibility(View.GONE);
                }
            }
        });

        // Each watcher only hides its field's error label as soon as the text changes; nothing is
        // re-checked while typing, and the label comes back only on the next Register tap if the
        // field is still empty.
        txtLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvLastNameError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvFirstNameError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvConfirmPasswordError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvPasswordError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvEmailIdError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvCompanyNameError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Runs in two stages. First, every required field is checked for emptiness, and all missing
     * fields are flagged together. Only if none is missing do the rule checks run: no inner spaces
     * in names, a valid phone number when one is given, a valid email, a password length of 6 to
     * 15, and matching passwords. The first rule that fails shows its own dialog and stops the
     * method. If every check passes, the request body is built and sent.
     */
    private void validateUserDetails() {
        // errorMsg gathers the names of empty fields, but here it is only tested for emptiness to
        // decide whether the rule checks run.
        String errorMsg = "";
        String firstName = txtFirstName.getText().toString().trim();
        String lastName = txtLastName.getText().toString().trim();
        String companyName = txtCompanyName.getText().toString().trim();
        String emailId = txtEmailId.getText().toString().trim();
        // Both passwords are trimmed, so leading and trailing spaces are neither counted in the
        // length check nor sent to the server.
        String password = txtPassword.getText().toString().trim();
        String confirmPassword = txtConfirmPassword.getText().toString().trim();
        String mobileNumber = txtMobileNumber.getText().toString().trim();
        String countryCode = countryCodePicker.getSelectedCountryCode();
        boolean isPhoneNumberValidated = false;

        // The phone is checked only when both the number and the country code are present; the
        // mobile number is optional.
        if (mobileNumber != null && mobileNumber.length() > 0 && countryCode != null && countryCode.length() > 0) {
            // Builds the full international form, for example code "91" and number "9876543210"
            // become "+919876543210", which is both checked and sent as "contact".
            mobileNumber = "+" + countryCode + mobileNumber;
            // If the number was typed but the country code is empty, this line is skipped and
            // isPhoneNumberValidated stays false, so the mobile branch below reports an invalid
            // number.
            isPhoneNumberValidated = ConstantsMethods.checkPhoneLib(mobileNumber);
        }

        // The six emptiness checks do not return early, so a form with empty company and email
        // shows both error labels at once.
        if (companyName.length() == 0) {
            tvCompanyNameError.setVisibility(View.VISIBLE);
            errorMsg = errorMsg + "Company Name" + "\n";
        }

        if (firstName.length() == 0) {
            tvFirstNameError.setVisibility(View.VISIBLE);
            errorMsg = errorMsg + "FirstName" + "\n";
        }
        if (lastName.length() == 0) {
            tvLastNameError.setVisibility(View.VISIBLE);
            errorMsg = errorMsg + "LastName" + "\n";
        }
        if (emailId.length() == 0) {
            tvEmailIdError.setVisibility(View.VISIBLE);

            errorMsg = errorMsg + "EmailId" + "\n";
        }
        if (password.length() == 0) {
            tvPasswordError.setVisibility(View.VISIBLE);
            errorMsg = errorMsg + "Password" + "\n";
        }
        if (confirmPassword.length() == 0) {
            tvConfirmPasswordError.setVisibility(View.VISIBLE);
            errorMsg = errorMsg + "Confirm Password" + "\n";
        }

        // Reached only when no required field is empty; each nested branch below ends in exactly
        // one dialog or one request.
        if (errorMsg.length() == 0) {
            // The names are already trimmed, so only inner spaces count: "Mary Ann" is rejected,
            // while " Mary " is accepted as "Mary".
            if (firstName.contains(" ") || lastName.contains(" ")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("No Spacs Allowed");
                sweetAlertDialog.setContentText("White Spaces are not allowed in Firstname and Last Name");
                sweetAlertDialog.setCancelable(true);
                sweetAlertDialog.setConfirmText("    OK    ");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                });
                sweetAlertDialog.show();
            } else {

                // EmailValidator is the Apache Commons routines validator; the result is computed
                // once and used by both the with-phone and the without-phone branches.
                EmailValidator emailValidator = EmailValidator.getInstance();
                boolean isEmailValidated = emailValidator.isValid(emailId);
                // With a number entered, the phone check comes first, then the email, then the
                // password length, then the match, so a bad phone hides any email error until the
                // phone is fixed.
                if (mobileNumber.length() > 0) {
                    if (isPhoneNumberValidated) {
                        if (isEmailValidated) {
                            // Both bounds are inclusive: 5 characters fails, and 6 and 15 pass;
                            // the length is measured after trimming.
                            if (password.length() < 6 || password.length() > 15) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("Invalid");
                                sweetAlertDialog.setContentText("Password Should be Between Six and Fifteen Characters");
                                sweetAlertDialog.setCancelable(true);
                                sweetAlertDialog.setConfirmText("    OK    ");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                });
                                sweetAlertDialog.show();
                            } else {
                                // The comparison is exact and case-sensitive, so "Secret1" and
                                // "secret1" count as a mismatch.
                                if (password.equals(confirmPassword)) {
                                    // Body sent when a phone is given: email, optional company,
                                    // contact in the "+code" form, both passwords, and the two
                                    // names.
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("email", emailId);
                                    if (companyName != null && companyName.length() > 0) {
                                        jsonObject.addProperty("company", companyName);
                                    }
                                    jsonObject.addProperty("contact", mobileNumber);
                                    jsonObject.addProperty("password", password);
                                    jsonObject.addProperty("matchingPassword", confirmPassword);
                                    jsonObject.addProperty("firstName", firstName);
                                    jsonObject.addProperty("lastName", lastName);
                                    // The progress dialog is shown only when a request is actually
                                    // started, because registerUser's callbacks are the only code
                                    // that cancels it.
                                    if (ConstantsMethods.isConnected(this)) {
                                        ConstantsMethods.showProgessDialog(SignUpActivity.this, "Registering...");
                                        registerUser(jsonObject);
                                    }
                                } else {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setTitleText("Mismatch!");
                                    sweetAlertDialog.setContentText("Password Does Not Match");
                                    sweetAlertDialog.setCancelable(true);
                                    sweetAlertDialog.setConfirmText("    OK    ");
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                        }
                                    });
                                    sweetAlertDialog.show();
                                }
                            }
                        } else {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("Invalid!");
                            sweetAlertDialog.setContentText("Please Enter Valid Email Id");
                            sweetAlertDialog.setCancelable(true);
                            sweetAlertDialog.setConfirmText("    OK    ");
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            });
                            sweetAlertDialog.show();
                        }
                    } else {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Invalid!");
                        sweetAlertDialog.setContentText("Please Enter Valid Mobile Number");
                        sweetAlertDialog.setCancelable(true);
                        sweetAlertDialog.setConfirmText("    OK    ");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        });
                        sweetAlertDialog.show();
                    }
                } else if (mobileNumber.length() == 0) {
                    if (isEmailValidated) {
                        if (password.length() < 6 || password.length() > 15) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("Invalid");
                            sweetAlertDialog.setContentText("Password Should be Between Six and Fifteen Characters");
                            sweetAlertDialog.setCancelable(true);
                            sweetAlertDialog.setConfirmText("    OK    ");
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            });
                            sweetAlertDialog.show();
                        } else {
                            if (password.equals(confirmPassword)) {
                                // Same body as the phone branch minus "contact"; the company
                                // property is added only when the field is non-empty.
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("email", emailId);
                                if (companyName != null && companyName.length() > 0) {
                                    jsonObject.addProperty("company", companyName);
                                }
                                jsonObject.addProperty("password", password);
                                jsonObject.addProperty("matchingPassword", confirmPassword);
                                jsonObject.addProperty("firstName", firstName);
                                jsonObject.addProperty("lastName", lastName);
                                if (ConstantsMethods.isConnected(this)) {
                                    ConstantsMethods.showProgessDialog(SignUpActivity.this, "Registering...");
                                    registerUser(jsonObject);
                                }
                            } else {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("Mismatch!");
                                sweetAlertDialog.setContentText("Password Does Not Match");
                                sweetAlertDialog.setCancelable(true);
                                sweetAlertDialog.setConfirmText("    OK    ");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                });
                                sweetAlertDialog.show();
                            }
                        }
                    } else {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Invalid!");
                        sweetAlertDialog.setContentText("Please Enter Valid Email Id");
                        sweetAlertDialog.setCancelable(true);
                        sweetAlertDialog.setConfirmText("    OK    ");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        });
                        sweetAlertDialog.show();
                    }
                }

            }
        }

    }

    /**
     * Builds a new Retrofit client on each call against Constants.BASE_ENDPOINT, using Gson
     * conversion and the RxJava2 adapter, so SignUpApi returns a Single that emits one
     * ResponsePojo or one error.
     */
    private void registerUser(JsonObject jsonObject) {


        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Constants.BASE_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Retrofit retrofit = builder.build();
        SignUpApi signUpApi = retrofit.create(SignUpApi.class);
        Single<ResponsePojo> registerCall = signUpApi.registerUser(jsonObject);
        // The request runs on a new background thread and its result is delivered on the main
        // thread, which the dialog code in both callbacks requires.
        disposables.add(registerCall.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ResponsePojo>() {
                    @Override
                    public void onSuccess(@NonNull ResponsePojo responsePojo) {
                        // The success dialog cannot be cancelled, so the only way out is OK, which
                        // finishes this activity and returns to the screen below it.
                        ConstantsMethods.cancleProgessDialog();
                        SweetAlertDialog signUpSuccess = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        signUpSuccess.setTitleText("Registration Successful");
                        signUpSuccess.setContentText("An Email For Confirmation Has Been Sent to your Registered Email Id, Please Verify");
                        signUpSuccess.setCancelable(false);
                        signUpSuccess.setConfirmText("    OK    ");
                        signUpSuccess.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                            }
                        });
                        signUpSuccess.show();


                    }

                    // Only HTTP errors carry a parsed body. Any other failure, such as a network
                    // exception that is not an HttpException, fails the cast, as does an
                    // unreadable error body. Those land in the catch block and show the generic
                    // error.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        try {
                            HttpException error = (HttpException) e;
                            String responseString = error.response().errorBody().string();
                            Gson gson = new Gson();
                            ResponsePojo data = gson.fromJson(responseString, ResponsePojo.class);
                            // Statuses map to titles: 409 shows the server's own message, 400 only
                            // with responseCode 13, then 403 and 500. Any other status, or a body
                            // that parses to null, shows no dialog.
                            if (data != null) {
                                if (data.getStatus() == 409) {
                                    showError("Already Exists!", data.getMessage());
                                } else if (data.getStatus() == 400 && data.getResponseCode() == 13) {
                                    showError("Validation Failed", "Please check your Email and Password");
                                } else if (data.getStatus() == 403) {
                                    showError("Not access", "Please try again or contact admin.");
                                } else if (data.getStatus() == 500) {
                                    showError("Internal server error", "Something went wrong please try later.");

                                }
                            }

                        } catch (Exception exception) {
                            showError("Error", "Something went wrong please try later.");
                        } finally {
                            // Runs on every error path, including the catch, so the progress
                            // dialog is always dismissed when a request fails.
                            ConstantsMethods.cancleProgessDialog();
                        }

                    }
                }));


    }

    /**
     * Clearing before super.onDestroy disposes a pending request, so neither callback tries to
     * show dialogs on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Register starts validation, and the login link finishes this screen to return to the one
        // beneath it.
        if (v.getId() == R.id.btnRegister) {
            validateUserDetails();
        } else if (v.getId() == R.id.tvLogin) {
            finish();
        } else if (v.getId() == R.id.tvTermsOfUse) {

        }
    }

    /**
     * Builds a non-cancellable error dialog whose confirm button dismisses it with animation. Any
     * exception while building or showing it is swallowed, so reporting an error cannot itself
     * crash the screen.
     */
    private void showError(String title, String msg) {
        try {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.setContentText(msg);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });
        } catch (Exception e) {
        }
    }

}

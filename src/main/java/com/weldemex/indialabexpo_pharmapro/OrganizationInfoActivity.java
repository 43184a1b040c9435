/*
 * Shows one organization's details, fetched from the server by id. onCreate picks the theme from a
 * stored flag, sets the toolbar title from the "orgName" extra and reads "orgId". It then calls
 * getControls, which binds the text views and calls getData; when the device is connected, getData
 * shows a progress dialog and starts the request. The Rx request runs on a new thread and delivers
 * its result on the main thread. There onSuccess fills the views through setOrgDetails, and
 * onError maps the server's status to a dialog that closes the activity. The subscription is held
 * in a CompositeDisposable that onDestroy clears.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.api.OrganizationApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ValueTagPojo;
import com.white.easysp.EasySP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.HttpException;

public class OrganizationInfoActivity extends AppCompatActivity {

    /**
     * Bound once in getControls and written only by setOrgDetails once a response arrives.
     */
    TextView tvOrgName, tvWebsite, tvEmailId, tvContactNumber, tvCountry, tvRegion, tvCity,
            tvAddress, tvPostalCode, tvDescription;
    /**
     * Read from the "orgId" extra, 0 when the extra is absent, and sent unchanged as the id of the
     * details request.
     */
    long orgId;
    boolean isPhrmaEvent = false;
    /**
     * Holds the in-flight request so onDestroy can dispose it and no result is delivered to the
     * views of a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme has to run before setContentView so the layout is inflated with the chosen
        // style rather than the one declared for the activity.
        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }

        setContentView(R.layout.activity_organization_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word, so
        // "blue river labs" becomes "Blue River Labs"; a missing extra gives null, which
        // capitalize returns unchanged.
        toolbar.setTitle(WordUtils.capitalize(getIntent().getStringExtra("orgName")));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        orgId = getIntent().getLongExtra("orgId", 0);
        // Must run after setContentView, because it looks views up, and after orgId is read,
        // because it ends by starting the request that sends orgId.
        getControls();
    }

    private void getControls() {
        tvOrgName = (TextView) findViewById(R.id.tvOrgName);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvWebsite = (TextView) findViewById(R.id.tvWebsite);
        tvContactNumber = (TextView) findViewById(R.id.tvContactNumber);
        tvEmailId = (TextView) findViewById(R.id.tvEmailId);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPostalCode = (TextView) findViewById(R.id.tvPostalCode);
        // The request starts only after every view is bound, since onSuccess writes to all of
        // them.
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_orginfo_activity, menu);
        return true;
    }

    private void getData() {
        // When offline nothing is requested and no dialog is shown, so the screen keeps the
        // layout's default texts.
        if (ConstantsMethods.isConnected(this)) {
            ConstantsMethods.showProgessDialog(this, "Loading...");
            getOrgInfoFromServer();
        }
    }

    private void getOrgInfoFromServer() {
        OrganizationApi orgApi = ApplicationController.retrofit.create(OrganizationApi.class);
        // subscribeOn runs the network call off the main thread; observeOn brings both callbacks
        // back to the main thread, where views may be touched.
        disposables.add(orgApi.getOrgDetails(orgId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<OrganizationInfoPojo>() {

                    @Override
                    public void onSuccess(OrganizationInfoPojo orgInfoPojo) {
                        // The progress dialog closes before binding starts, so an exception inside
                        // setOrgDetails leaves no spinner behind and only shows the exception text
                        // as a toast.
                        ConstantsMethods.cancleProgessDialog();
                        try {
                            setOrgDetails(orgInfoPojo);
                        } catch (Exception es) {
                            Toast.makeText(OrganizationInfoActivity.this, es.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            //Retrofit
                            String error = ((HttpException) e).response().errorBody().string();
                            ResponsePojo mError = new Gson().fromJson(error, ResponsePojo.class);

                            // The body's status field, not the HTTP code itself, picks the
                            // message. A status other than 404, 403, 500 or 400, or a body that
                            // parses to null, shows no dialog, and the activity stays open with
                            // its default texts.
                            if (mError != null) {
                                if (mError.getStatus() == 404) {
                                    showErrorwithFinish("Not Found", "No Organization Found");
                                } else if (mError.getStatus() == 403) {
                                    showErrorwithFinish("No access", "Please try again or contact admin.");
                                } else if (mError.getStatus() == 500) {
                                    showErrorwithFinish("Internal server error", "Something went wrong please try later.");
                                } else if (mError.getStatus() == 400) {
                                    showErrorwithFinish("Bad Request", "Something went wrong please try later.");
                                }
                            }
                        } catch (Exception ex) {
                            showErrorwithFinish("Error", "Something went wrong please try later.");
                        } finally {
                            // Runs on every error path, including the cast and JSON parse
                            // failures, so the progress dialog never outlives a failed request.
                            ConstantsMethods.cancleProgessDialog();
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // clear disposes the pending request before the activity is torn down, while leaving the
        // container itself usable.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Each text field falls back to Constants.IF_EMPTY when it is null or empty. The display name,
     * address, country, region and city are word-capitalized; description, website and postal code
     * are shown as received.
     */
    private void setOrgDetails(OrganizationInfoPojo orgInfoPojo) {
        if (orgInfoPojo != null) {
            if (orgInfoPojo.getDisplayName() != null && orgInfoPojo.getDisplayName().length() > 0) {
                tvOrgName.setText(WordUtils.capitalize(orgInfoPojo.getDisplayName()));
            } else {
                tvOrgName.setText(Constants.IF_EMPTY);
            }

            if (orgInfoPojo.getDescription() != null && orgInfoPojo.getDescription().length() > 0) {
                tvDescription.setText(orgInfoPojo.getDescription());
            } else {
                tvDescription.setText(Constants.IF_EMPTY);
            }

            if (orgInfoPojo.getWebsite() != null && orgInfoPojo.getWebsite().length() > 0) {
                tvWebsite.setText(orgInfoPojo.getWebsite());
            } else {
                tvWebsite.setText(Constants.IF_EMPTY);
            }

            if (orgInfoPojo.getAlEmails() != null && orgInfoPojo.getAlEmails().size() > 0) {
                String email = "";
                // Non-empty values are joined with a blank line between them: values "one", "" and
                // "two" build "one\n\ntwo\n\n", and trim drops the trailing newlines to give
                // "one\n\ntwo". If every value is null or empty, the view gets an empty string,
                // not IF_EMPTY.
                for (int z = 0; z < orgInfoPojo.getAlEmails().size(); z++) {
                    if (orgInfoPojo.getAlEmails().get(z).getValue() != null &&
                            orgInfoPojo.getAlEmails().get(z).getValue().length() > 0) {
                        email = email + orgInfoPojo.getAlEmails().get(z).getValue() + "\n\n";
                    }
                }
                tvEmailId.setText(email.trim());
            } else {
                tvEmailId.setText(Constants.IF_EMPTY);
            }

            if (orgInfoPojo.getAlContacts() != null && orgInfoPojo.getAlContacts().size() > 0) {
                String contact = "";
                // Contact values are joined the same way as the emails above, skipping null or
                // empty entries.
                for (int y = 0; y < orgInfoPojo.getAlContacts().size(); y++) {
                    if (orgInfoPojo.getAlContacts().get(y).getValue() != null &&
                            orgInfoPojo.getAlContacts().get(y).getValue().length() > 0) {
                        contact = contact + orgInfoPojo.getAlContacts().get(y).getValue() + "\n\n";
                    }
                }
                tvContactNumber.setText(contact.trim());
            } else {
                tvContactNumber.setText(Constants.IF_EMPTY);
            }

            // When the response has no location object, all five location views get the
            // placeholder in the else branch.
            if (orgInfoPojo.getLocationPojo() != null) {
                if (orgInfoPojo.getLocationPojo().getAddress() != null &&
                        orgInfoPojo.getLocationPojo().getAddress().length() > 0) {
                    tvAddress.setText(WordUtils.capitalize(orgInfoPojo.getLocationPojo().getAddress()));
                } else {
                    tvAddress.setText(Constants.IF_EMPTY);
                }

                if (orgInfoPojo.getLocationPojo().getCountry() != null &&
                        orgInfoPojo.getLocationPojo().getCountry().length() > 0) {
                    tvCountry.setText(WordUtils.capitalize(orgInfoPojo.getLocationPojo().getCountry()));
                } else {
                    tvCountry.setText(Constants.IF_EMPTY);
                }

                if (orgInfoPojo.getLocationPojo().getRegion() != null &&
                        orgInfoPojo.getLocationPojo().getRegion().length() > 0) {
                    tvRegion.setText(WordUtils.capitalize(orgInfoPojo.getLocationPojo().getRegion()));
                } else {
                    tvRegion.setText(Constants.IF_EMPTY);
                }

                if (orgInfoPojo.getLocationPojo().getCity() != null &&
                        orgInfoPojo.getLocationPojo().getCity().length() > 0) {
                    tvCity.setText(WordUtils.capitalize(orgInfoPojo.getLocationPojo().getCity()));
                } else {
                    tvCity.setText(Constants.IF_EMPTY);
                }

                if (orgInfoPojo.getLocationPojo().getPostalCode() != null &&
                        orgInfoPojo.getLocationPojo().getPostalCode().length() > 0) {
                    tvPostalCode.setText(orgInfoPojo.getLocationPojo().getPostalCode());
                } else {
                    tvPostalCode.setText(Constants.IF_EMPTY);
                }
            } else {
                tvAddress.setText(Constants.IF_EMPTY);
                tvCountry.setText(Constants.IF_EMPTY);
                tvRegion.setText(Constants.IF_EMPTY);
                tvCity.setText(Constants.IF_EMPTY);
                tvPostalCode.setText(Constants.IF_EMPTY);
            }
        } else {
            tvOrgName.setText(Constants.IF_EMPTY);
            tvWebsite.setText(Constants.IF_EMPTY);
            tvEmailId.setText(Constants.IF_EMPTY);
            tvContactNumber.setText(Constants.IF_EMPTY);
            tvAddress.setText(Constants.IF_EMPTY);
            tvCountry.setText(Constants.IF_EMPTY);
            tvRegion.setText(Constants.IF_EMPTY);
            tvCity.setText(Constants.IF_EMPTY);
            tvPostalCode.setText(Constants.IF_EMPTY);
        }
    }

    /**
     * Shows the same non-cancelable error dialog as showErrorwithFinish, but confirming only
     * dismisses it and the activity stays open.
     */
    private void showError(String title, String msg) {
        try {
            SweetAlertDialog pDialog = new SweetAlertDialog(OrganizationInfoActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(title);
            pDialog.setContentText(msg);
            pDialog.show();
            pDialog.setCancelable(false);
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception eW) {
        }
    }

    /**
     * Shows a non-cancelable error dialog whose confirm button dismisses it and finishes the
     * activity, so each reported load failure takes the user off this screen. Any exception while
     * building or showing the dialog is swallowed, and then nothing is shown.
     */
    private void showErrorwithFinish(String title, String msg) {
        try {
            SweetAlertDialog pDialog = new SweetAlertDialog(OrganizationInfoActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(title);
            pDialog.setContentText(msg);
            pDialog.show();
            // With cancel disabled, back presses and outside taps do not close the dialog, so the
            // confirm button is the only way out.
            pDialog.setCancelable(false);
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    OrganizationInfoActivity.this.finish();
                }
            });
        } catch (Exception eW) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and simply
        // closes this screen.
        if (item.getItemId() == android.R.id.home) {
            OrganizationInfoActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

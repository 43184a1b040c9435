/*
 * Shows one exhibitor's details, read from the serialized "org_pojo" intent extra, in a set of
 * text views under a toolbar titled from "exhibitor_name". getControls binds the views and then
 * calls getData. getData fills each view with the capitalized value, or with Constants.IF_EMPTY
 * when the value is null or empty. The description view is filled from the separate "category"
 * extra rather than from the description text, and shows "NA" when its first line is a country
 * name.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoPojo;
import com.white.easysp.EasySP;

import org.apache.commons.lang3.text.WordUtils;

public class ExhibitorMoreInfoActivity extends AppCompatActivity {
    TextView tvOrgName, tvDescription, tvWebsite, tvContactNumber, tvEmailId, tvCountry, tvRegion, tvCity, tvAddress, tvPostalCode;
    /**
     * Set by the country scan in getData; it starts false and only has meaning after that scan
     * runs.
     */
    private boolean isOnlyCountry = false;
    private boolean isPhrmaEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chosen before setContentView so the layout inflates with the event's theme.
        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }
        setContentView(R.layout.activity_exhibitor_moreinfo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Each word of the exhibitor name is capitalized for the title.
        toolbar.setTitle(WordUtils.capitalize(getIntent().getStringExtra("exhibitor_name")));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        getControls();
    }

    public void getControls() {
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

        getData();

    }

    public void getData() {
        // A null extra sends every view except tvDescription to the placeholder, and tvDescription
        // keeps its layout text.
        OrganizationInfoPojo orgPojo = (OrganizationInfoPojo) getIntent().getSerializableExtra("org_pojo");
        if (orgPojo != null) {
            if (orgPojo.getDisplayName() != null && orgPojo.getDisplayName().length() > 0) {
                tvOrgName.setText(WordUtils.capitalize(orgPojo.getDisplayName()));
            } else {
                tvOrgName.setText(Constants.IF_EMPTY);
            }
            // The description value only decides whether the category text is used; a null or
            // empty description puts the placeholder there instead.
            if (orgPojo.getDescription() != null && orgPojo.getDescription().length() > 0) {

                // Without a "category" extra, tvDescription is left as inflated.
                if (getIntent().getStringExtra("category") != null) {
                    String cat = getIntent().getStringExtra("category");
                    // Lines are split on newline, e.g. "Tablets\nCapsules" gives two entries, and
                    // only the first entry is checked against the country list.
                    String[] category = cat.split("\n", cat.length());
                    // A category list that is only a country name is not shown
                    for (int i = 0; i < Constants.countries.length; i++) {
                        String country = Constants.countries[i].toLowerCase();
                        // The comparison ignores case and surrounding spaces. The loop stops at
                        // the first match, leaving the flag true. Each mismatch resets it to
                        // false, so only a match can leave it set.
                        if ((category[0].toLowerCase().trim()).equalsIgnoreCase(country)) {
                            isOnlyCountry = true;
                            break;

                        } else {
                            isOnlyCountry = false;
                        }
                    }

                    if (!isOnlyCountry) {
                        for (int i = 0; i < category.length; i++) {
                            // Each line is appended to the current text followed by a newline, so
                            // "Tablets\nCapsules" displays as "Tablets\nCapsules\n". Any text
                            // already in the view stays in front.
                            tvDescription.setText(tvDescription.getText() + category[i] + "\n");
                        }
                    } else {
                        tvDescription.setText("NA");
                    }
                }

            } else {
                tvDescription.setText(Constants.IF_EMPTY);
            }
            if (orgPojo.getWebsite() != null && orgPojo.getWebsite().length() > 0) {
                tvWebsite.setText(orgPojo.getWebsite());
            } else {
                tvWebsite.setText(Constants.IF_EMPTY);
            }
            if (orgPojo.getAlEmails() != null && orgPojo.getAlEmails().size() > 0) {
                String eMailStr = "";
                // Non-empty addresses are joined with a blank line between them, and the trailing
                // newlines are trimmed, e.g. "a@x", "", "b@x" gives "a@x\n\nb@x". If every value
                // is empty, the view shows an empty string rather than the placeholder.
                for (int j = 0; j < orgPojo.getAlEmails().size(); j++) {
                    if (orgPojo.getAlEmails().get(j).getValue() != null && orgPojo.getAlEmails().get(j).getValue().length() > 0) {
                        eMailStr = eMailStr + orgPojo.getAlEmails().get(j).getValue() + "\n" + "\n";
                    }
                }
                tvEmailId.setText(eMailStr.trim());
            } else {
                tvEmailId.setText(Constants.IF_EMPTY);
            }
            if (orgPojo.getAlContacts() != null && orgPojo.getAlContacts().size() > 0) {
                String contactStr = "";
                // Contact numbers are joined the same way as the email addresses above, including
                // the empty-string result when every value is empty.
                for (int k = 0; k < orgPojo.getAlContacts().size(); k++) {
                    if (orgPojo.getAlContacts().get(k).getValue() != null && orgPojo.getAlContacts().get(k).getValue().length() > 0) {
                        contactStr = contactStr + orgPojo.getAlContacts().get(k).getValue() + "\n" + "\n";
                    }
                }
                tvContactNumber.setText(contactStr.trim());
            } else {
                tvContactNumber.setText(Constants.IF_EMPTY);
            }
            // Address, country, region and city are capitalized word by word, and the postal code
            // is shown as stored. A null location sets all five views to the placeholder.
            if (orgPojo.getLocationPojo() != null) {
                if (orgPojo.getLocationPojo().getAddress() != null && orgPojo.getLocationPojo().getAddress().length() > 0) {
                    tvAddress.setText(WordUtils.capitalize(orgPojo.getLocationPojo().getAddress()));
                } else {
                    tvAddress.setText(Constants.IF_EMPTY);
                }

                if (orgPojo.getLocationPojo().getCountry() != null && orgPojo.getLocationPojo().getCountry().length() > 0) {
                    tvCountry.setText(WordUtils.capitalize(orgPojo.getLocationPojo().getCountry()));
                } else {
                    tvCountry.setText(Constants.IF_EMPTY);
                }

                if (orgPojo.getLocationPojo().getRegion() != null && orgPojo.getLocationPojo().getRegion().length() > 0) {
                    tvRegion.setText(WordUtils.capitalize(orgPojo.getLocationPojo().getRegion()));
                } else {
                    tvRegion.setText(Constants.IF_EMPTY);
                }

                if (orgPojo.getLocationPojo().getCity() != null && orgPojo.getLocationPojo().getCity().length() > 0) {
                    tvCity.setText(WordUtils.capitalize(orgPojo.getLocationPojo().getCity()));
                } else {
                    tvCity.setText(Constants.IF_EMPTY);
                }
                if (orgPojo.getLocationPojo().getPostalCode() != null && orgPojo.getLocationPojo().getPostalCode().length() > 0) {
                    tvPostalCode.setText(orgPojo.getLocationPojo().getPostalCode());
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

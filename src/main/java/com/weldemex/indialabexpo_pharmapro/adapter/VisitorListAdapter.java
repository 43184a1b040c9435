/*
 * Lists scanned visitors in a RecyclerView, one rv_visitor_list row per MyScanUserInfoPojo,
 * showing name, company, email, phone and a formatted creation date. Each bind captures the row's
 * contact, email and full name in final locals used by three click listeners. The phone row opens
 * the dialer, and the email row opens a mail chooser once EmailValidator accepts the address. The
 * schedule link opens ScheduleMeetingActivity with the email and name when the device is online.
 * Any refusal is reported through showError as a warning or error dialog.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.ScheduleMeetingActivity;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.pojo.LocationPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.MyScanUserInfoPojo;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.commons.validator.routines.EmailValidator;

public class VisitorListAdapter extends RecyclerView.Adapter<VisitorListAdapter.ViewHolder> {
    List<MyScanUserInfoPojo> alVisitors;
    Context context;
    /**
     * When true, names that contain searchText are shown through
     * ConstantsMethods.coloredSearchString instead of being capitalized; searchText must then be
     * non-null.
     */
    boolean isSearch;
    String searchText;

    public VisitorListAdapter(List<MyScanUserInfoPojo> alScannedUserInfoPojo, Context context, boolean isSearch, String searchText) {
        this.alVisitors = alScannedUserInfoPojo;
        this.context = context;
        this.isSearch = isSearch;
        this.searchText = searchText;
    }

    @Override
    public VisitorListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_visitor_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VisitorListAdapter.ViewHolder holder, int position) {
        final MyScanUserInfoPojo myScanUserInfoPojo = alVisitors.get(position);

        // Both start empty, so a visitor without a phone or email gives the click listeners below
        // an empty string rather than null.
        String contact = "";
        String email = "";

        // A missing creation time becomes an empty string, which is what
        // ConstantsMethods.convertStringToDateString receives below for such a visitor.
        String created = myScanUserInfoPojo.getCreated() == null ? "" : myScanUserInfoPojo.getCreated().toString();
        String firstName = myScanUserInfoPojo.getFirstName() == null ? "" : myScanUserInfoPojo.getFirstName().toString();
        String lastName = myScanUserInfoPojo.getLastName() == null ? "" : myScanUserInfoPojo.getLastName().toString();

        LocationPojo locationPojo = myScanUserInfoPojo.getLocationPojo();
        String address = "";
        String country = "";
        String city = "";
        String state = "";
        String pincode = "";

        if (locationPojo != null) {
            address = locationPojo.getAddress() != null ? locationPojo.getAddress().toString() : "-";
            country = locationPojo.getCountry() != null ? locationPojo.getCountry().toString() : "";
            city = locationPojo.getCity() != null ? locationPojo.getCity().toString() : "";
            state = locationPojo.getRegion() != null ? locationPojo.getRegion().toString() : "";
            pincode = locationPojo.getPostalCode() != null ? locationPojo.getPostalCode().toString() : "";
        }

        // Missing parts become empty strings. First name "asha" with no last name gives "asha ",
        // and no names at all gives a single space.
        final String fullName = firstName + " " + lastName;

        // A contact counts only when its value has at least one character. Its text is then both
        // displayed and kept in contact for the dial listener.
        if (myScanUserInfoPojo.getContact()!= null && myScanUserInfoPojo.getContact().getValue().toString().length() > 0){
            holder.tvContact.setText(myScanUserInfoPojo.getContact().getValue().toString());
            contact = myScanUserInfoPojo.getContact().getValue().toString();
            holder.lcontact.setEnabled(true);
            holder.tvlcontact.setVisibility(View.VISIBLE);
            holder.lcontact.setVisibility(View.VISIBLE);
        }else {
            // Hides the contact row and its label; the other branch shows them again, as a
            // recycled row may have had them hidden.
            holder.tvlcontact.setVisibility(View.GONE);
            holder.tvContact.setText("-");
            holder.lcontact.setVisibility(View.GONE);
        }

        // The email row is never hidden. An empty or missing address shows "-" and leaves email
        // empty, which the mail and schedule listeners below then reject.
        if (myScanUserInfoPojo.getEmail()!= null && myScanUserInfoPojo.getEmail().getValue().toString().length() > 0){
            holder.tvEmail.setText(myScanUserInfoPojo.getEmail().getValue().toString());
            email = myScanUserInfoPojo.getEmail().getValue().toString();
        }else {
            holder.tvEmail.setText("-");
        }

        if (isSearch) {

            // Matching ignores case because both sides are lowercased. This block leaves a name
            // that does not contain the search text with whatever the view already shows.
            if (fullName.toLowerCase().toString().contains(searchText.toLowerCase().toString())) {
                holder.tvPerson.setText(ConstantsMethods.coloredSearchString(fullName
                        .toLowerCase().toString(), searchText.toLowerCase().toString(), context));
            }
        } else {
            holder.tvPerson.setText(WordUtils.capitalize(fullName));
        }

        if (myScanUserInfoPojo.getCompany()!= null && myScanUserInfoPojo.getCompany().length() > 0){
            // Lowercasing before capitalizing normalizes the case, so "ACME LABS" is shown as
            // "Acme Labs".
            holder.tvCompany.setText(WordUtils.capitalize(myScanUserInfoPojo.getCompany().toLowerCase()));
        }else {
            holder.tvCompany.setText(Constants.IF_EMPTY);
        }

        holder.tvCreatedDate.setText(ConstantsMethods.convertStringToDateString(created));

        final String finalContactTosend = contact;
        holder.lcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCall = new Intent(Intent.ACTION_DIAL);
                // resolveActivity checks that some app can handle ACTION_DIAL before the tel: URI
                // is attached; when none can, a warning is shown instead.
                if (intentCall.resolveActivity(context.getPackageManager()) != null) {

                    intentCall.setData(Uri.parse("tel:" + finalContactTosend));
                    context.startActivity(intentCall);

                } else {
                    showError("Warning", "Not allowed", SweetAlertDialog.WARNING_TYPE);
                }
            }
        });

        final String finalEmailTosend = email;
        holder.lemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a mail app exists, an empty or malformed address fails EmailValidator and
                // shows "Invalid email id". Only a valid address opens the chooser titled "Send
                // email".
                Intent intentMail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", finalEmailTosend, null));

                if (intentMail.resolveActivity(context.getPackageManager()) != null) {
                    if (EmailValidator.getInstance().isValid(finalEmailTosend)) {
                        context.startActivity(Intent.createChooser(intentMail, "Send email"));
                    } else {
                        showError("Error", "Invalid email id", SweetAlertDialog.ERROR_TYPE);
                    }
                } else {
                    showError("Warning", "Not allowed", SweetAlertDialog.WARNING_TYPE);
                }
            }
        });

        holder.tvSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scheduling needs an email. When there is one but ConstantsMethods.isConnected
                // returns false, the tap does nothing and shows no message.
                if (finalEmailTosend.length() > 0) {
                    if (ConstantsMethods.isConnected(context)) {
                        Intent intent = new Intent(context, ScheduleMeetingActivity.class);
                        intent.putExtra("email_id", finalEmailTosend);
                        intent.putExtra("exhibitor_name", fullName);
                        context.startActivity(intent);
                    }
                } else {
                    showError("Warning", "Email id is not available", SweetAlertDialog.WARNING_TYPE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size each time RecyclerView asks.
        return alVisitors.size();
    }

    /**
     * Shows a non-cancelable dialog of the given SweetAlertDialog type, WARNING_TYPE or ERROR_TYPE
     * as used here, and its confirm button closes it with an animation. Any exception raised while
     * showing it is swallowed.
     */
    private void showError(String title, String content, int type) {
        try {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, type);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.setContentText(content);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismissWithAnimation();
                }
            });
        } catch (Exception exec) {
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvExhibitor;
        TextView tvContact;
        TextView tvEmail;
        TextView tvCompany;
        TextView tvCreatedDate;
        TextView tvPerson;
        LinearLayout lcontact;
        LinearLayout tvlcontact;
        TextView tvSchedule;
        LinearLayout lemail;



        /**
         * Binds the row's views once per inflated row. The company text view comes from the
         * tvCompanyProfile id.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvContact = (TextView) itemView.findViewById(R.id.tvContact);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            tvCompany = (TextView) itemView.findViewById(R.id.tvCompanyProfile);
            tvCreatedDate = (TextView) itemView.findViewById(R.id.tvCreatedDate);
            tvPerson = (TextView) itemView.findViewById(R.id.tvPerson);
            lcontact = (LinearLayout) itemView.findViewById(R.id.lcontact);
            tvlcontact = (LinearLayout)itemView.findViewById(R.id.tvlcontact);
            tvSchedule = (TextView)itemView.findViewById(R.id.tvSchedule);
            lemail = (LinearLayout)itemView.findViewById(R.id.lemail);
        }
    }
}

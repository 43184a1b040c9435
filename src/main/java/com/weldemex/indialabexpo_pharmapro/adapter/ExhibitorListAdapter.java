/*
 * Binds each exhibitor record to a row of rv_exhibitor_list and wires the row's tap targets to the
 * dial, email, schedule, website and detail screens. onBindViewHolder turns null fields into empty
 * strings and splits the description into lines to pick a category. It also chooses the primary
 * contact and primary email, which the click listeners capture for later taps. Category parsing
 * writes the adapter-wide isLast and isOnlyCountry flags, so rows bound one after another share
 * that state. Every error or warning from a tap goes through showError, which shows a
 * SweetAlertDialog.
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

import com.weldemex.indialabexpo_pharmapro.ExhibitorMoreInfoActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.ScheduleMeetingActivity;
import com.weldemex.indialabexpo_pharmapro.VisitWebsiteActivity;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ValueTagPojo;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.commons.validator.routines.EmailValidator;

public class ExhibitorListAdapter extends RecyclerView.Adapter<ExhibitorListAdapter.ViewHolder> {

    private Context context;
    List<OrganizationInfoPojo> alExhibitorList;
    /**
     * Every failed country comparison sets this to true, and only a match on a line after the
     * first sets it back to false. It is not reset between rows, so a description whose lines are
     * all empty keeps the value left by the previous bind.
     */
    boolean isLast=false;
    /**
     * Like isLast, this flag lives in the adapter rather than in a row; both are set while parsing
     * a row's description, and this one is cleared before each description is parsed.
     */
    public boolean isOnlyCountry=false;
    /**
     * When true, the name is shown according to searchBy, and searchText is read only when
     * searchBy is "exhibitor".
     */
    boolean isSearch;
    String searchText;
    String searchBy="exhibitor";
    String eventTag="";


    /**
     * The caller's list is kept by reference, so getItemCount and later binds read whatever that
     * list holds at the time.
     */
    public ExhibitorListAdapter(List<OrganizationInfoPojo> alExhibitorList, Context context, boolean isSearch,String searchText, String searchBy, String eventTag) {
        this.alExhibitorList = alExhibitorList;
        this.context = context;
        this.isSearch = isSearch;
        this.searchText = searchText;
        this.searchBy = searchBy;
        this.eventTag = eventTag;
    }

    /**
     * Caches the row's views from rv_exhibitor_list. onBindViewHolder fills the TextViews and
     * attaches click listeners to tvSchedule and the LinearLayouts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvComapany, tvCategory, tvContact, tvStallLocation, tvEmail, tvSchedule, tvCreatedDate,tvcountry;
        LinearLayout lcontact, lwebsite,llMeetingSchedule,lemail,lMorenfo,tvlcontact,llMain;

        public ViewHolder(View itemView) {
            super(itemView);

            tvComapany = (TextView) itemView.findViewById(R.id.tvExhibitor);
            tvStallLocation = (TextView) itemView.findViewById(R.id.tvStallLocation);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            tvContact = (TextView) itemView.findViewById(R.id.tvContact);
            tvCreatedDate = (TextView) itemView.findViewById(R.id.tvCreatedDate);
            tvSchedule = (TextView) itemView.findViewById(R.id.tvSchedule);
            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
            lwebsite = (LinearLayout) itemView.findViewById(R.id.lwebsite);
            lcontact = (LinearLayout) itemView.findViewById(R.id.lcontact);

            tvlcontact = (LinearLayout) itemView.findViewById(R.id.tvlcontact);
            lemail = (LinearLayout) itemView.findViewById(R.id.lemail);
            tvcountry=(TextView) itemView.findViewById(R.id.tvcountry);
            lMorenfo=(LinearLayout)itemView.findViewById(R.id.lMorenfo);
            llMain = (LinearLayout)itemView.findViewById(R.id.llMain);
        }
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position. onCreateViewHolder ignores the type and always inflates the same
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_exhibitor_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ScheduleMeetingActivity.class);
                context.startActivity(intent);
            }
        });

        final OrganizationInfoPojo exhibitorListPojo = alExhibitorList.get(position);

        final String createdDate = (exhibitorListPojo.getCreated() == null) ? "" : exhibitorListPojo.getCreated().toString();

        final String exhibitorFName = (exhibitorListPojo.getDisplayName() == null) ? "" : exhibitorListPojo.getDisplayName().toString();


        final String website = (exhibitorListPojo.getWebsite() == null) ? "" : exhibitorListPojo.getWebsite().toString();

        // getLocationPojo() is dereferenced without a null check, so each record must carry a
        // location object.
        final String country = (exhibitorListPojo.getLocationPojo().getCountry() == null) ? "" : exhibitorListPojo.getLocationPojo().getCountry().toString();
        final List<ValueTagPojo> alContacts = exhibitorListPojo.getAlContacts();

        final String description = (exhibitorListPojo.getDescription() == null) ? "" : exhibitorListPojo.getDescription().toString();

        String emailToSend="";

        // INVISIBLE rather than GONE hides the website area but keeps its space in the row.
        if (website.length()>0){
            holder.lwebsite.setVisibility(View.VISIBLE);
        }else {
            holder.lwebsite.setVisibility(View.INVISIBLE);
        }

        if (country.length()>0){
            // WordUtils.capitalize upper-cases the first letter of each space-separated word and
            // leaves the other letters alone, e.g. "south korea" becomes "South Korea".
            holder.tvcountry.setText(WordUtils.capitalize(country));
        }
        else {
            holder.tvcountry.setText("-");

        }

        StringBuilder sbCategory=null;

        if (description.length()>0) {

            String[] lines=null;

            if(eventTag.equalsIgnoreCase("pharmapropackprod070918")) {
                // A positive limit keeps trailing empty strings, e.g. "Pumps\nIndia\n" (length 12)
                // splits into ["Pumps", "India", ""]. Both branches split the same way.
                lines = description.split("\n", description.length());

            }else
            {
                lines = description.split("\n", description.length());

            }

            // The category text starts as the first line, and the loop below may append middle
            // lines to it. The result is later sent to the detail screen as the "category" extra.
            sbCategory=new StringBuilder(lines[0].toString());

            // Decide whether the description lines are a country name or category text
            isOnlyCountry = false;
            for (int i = 0; i < lines.length; i++) {

                if (lines[i].length() > 0) {

                    for (int j = 0; j < Constants.countries.length; j++) {

                        String knownCountry=Constants.countries[j].toString().toLowerCase();

                        // The line is trimmed and compared ignoring case, so " INDIA " matches a
                        // list entry "India".
                        if (lines[i].toString().toLowerCase().trim().equalsIgnoreCase(knownCountry)) {

                            // A country on the first line marks the description as country-only. A
                            // country on any later line clears both flags.
                            if (i == 0) {
                                isOnlyCountry = true;
                            } else {

                                isOnlyCountry = false;
                                isLast = false;
                            }

                            break;
                        } else {
                            // Each failed comparison sets isLast to true. A match on the first
                            // line leaves it as it was, while a match on a later line clears it.
                            isLast = true;
                        }
                    }
                    // Both flags are false only after a line after the first matched a country.
                    // Example: for lines ["Pumps","Valves","India"], with "India" in
                    // Constants.countries, this point is reached at i = 2, and the category
                    // becomes "Pumps\nValves".
                    if (!isLast && !isOnlyCountry) {

                        // The bounds skip the first line, which is already in the builder, and the
                        // last line, whichever line matched.
                        for (int f = 1; f < lines.length-1; f++) {

                            sbCategory.append("\n"+lines[f].toString());
                        }
                        // The middle lines are appended once, at the first country line.
                        break;
                    }
                }
            }

            // Both branches come down to one rule: show "NA" when the first line was a country,
            // otherwise show the first line. isLast does not change the text shown.
            if(isLast) {

                if (isOnlyCountry){
                    holder.tvCategory.setText("NA");
                }else {
                    holder.tvCategory.setText(lines[0].toString());
                }

            }else if(!isLast){
                if (!isOnlyCountry){
                    holder.tvCategory.setText(lines[0].toString());

                }else {
                    holder.tvCategory.setText("NA");
                }
            }

        }else {

            // An empty description gives "NA" both on screen and in the category passed to the
            // detail screen.
            holder.tvCategory.setText("NA");
            sbCategory = new StringBuilder("NA");
        }

        // Copied into a final local so the llMain click listener can capture it.
        final StringBuilder finalCategory = sbCategory;

        if (isSearch) {
            // Only the exhibitor search highlights text, and both the name and the query are
            // lowercased before ConstantsMethods.coloredSearchString receives them. Any searchBy
            // value other than the three handled here leaves the name view unchanged for this
            // bind.
            if (searchBy.equalsIgnoreCase("exhibitor")){
                holder.tvComapany.setText(ConstantsMethods.coloredSearchString(exhibitorFName.toLowerCase().toString(), searchText.toLowerCase().toString(), context));
            }else if (searchBy.equalsIgnoreCase("category")){
                holder.tvComapany.setText(WordUtils.capitalize(exhibitorFName.toLowerCase()));
            }else if (searchBy.equalsIgnoreCase("country")) {
                holder.tvComapany.setText(WordUtils.capitalize(exhibitorFName.toLowerCase()));

            }
        } else {
            // Lowercasing first makes capitalize normalise the case, e.g. "ACME LABS" becomes
            // "Acme Labs".
            holder.tvComapany.setText(WordUtils.capitalize(exhibitorFName.toLowerCase()));
        }
        String contactToSend = "";

        // All contact values are joined with no separator, so "123" and "456" show as "123456".
        // The value tagged "primary" becomes the number to dial, and if several are tagged, the
        // last one wins.
        if (alContacts != null && alContacts.size() > 0) {
            String contacts = "";
            for (int counter = 0; counter < alContacts.size(); counter++) {
                contacts += alContacts.get(counter).getValue().toString();

                if (alContacts.get(counter).getTag().equals("primary")) {

                    contactToSend = alContacts.get(counter).getValue().toString();
                }
            }

            holder.tvContact.setText(contacts);
        }else{
            // With no contacts, the dial area is removed with GONE and its label is hidden with
            // INVISIBLE, so the row offers nothing to tap for dialling.
            holder.tvContact.setText("-");
            holder.tvlcontact.setVisibility(View.INVISIBLE);
            holder.lcontact.setVisibility(View.GONE);

        }


        // A non-empty stall is trimmed for display; a null or empty one shows Constants.IF_EMPTY.
        if(exhibitorListPojo.getStall()!=null && exhibitorListPojo.getStall().length()>0){
            holder.tvStallLocation.setText(exhibitorListPojo.getStall().trim());
        }else {
            holder.tvStallLocation.setText(Constants.IF_EMPTY);
        }

        List<ValueTagPojo> alEmails = exhibitorListPojo.getAlEmails();

        // Emails follow the same joining and primary-tag rule as contacts. With no emails, tvEmail
        // is not set and emailToSend stays "", which the email and schedule taps both check.
        if (alEmails != null && alEmails.size() > 0) {
            String emails = "";
            for (int counter = 0; counter < alEmails.size(); counter++) {
                emails += alEmails.get(counter).getValue().toString();
                if (alEmails.get(counter).getTag().equals("primary")) {
                    emailToSend = alEmails.get(counter).getValue().toString();
                }
            }

            holder.tvEmail.setText(emails);
        }

        // A null created value reaches the converter as "".
        holder.tvCreatedDate.setText(ConstantsMethods.convertStringToDateString(createdDate));

        final String finalContactTosend = contactToSend;

        holder.lcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);

                // Checking for a dialler first avoids ActivityNotFoundException on devices without
                // one.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    // The primary contact is appended as it is, so with no primary contact the URI
                    // is just "tel:".
                    intent.setData(Uri.parse("tel:" + finalContactTosend));
                    context.startActivity(intent);
                } else
                    showError("Warning", "Not allowed", SweetAlertDialog.WARNING_TYPE);
            }
        });

        final String finalEmailTosend = emailToSend;

        holder.lemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uri.fromParts puts the address in the scheme-specific part of a mailto URI and
                // encodes it.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", finalEmailTosend, null));

                if (intent.resolveActivity(context.getPackageManager()) != null) {

                    // An empty address fails validation, so a row without a primary email shows
                    // "Invalid email id".
                    if (EmailValidator.getInstance().isValid(finalEmailTosend))
                        context.startActivity(Intent.createChooser(intent, "Send email"));
                    else
                        showError("Error", "Invalid email id", SweetAlertDialog.ERROR_TYPE);

                } else
                    showError("Warning", "Not allowed", SweetAlertDialog.WARNING_TYPE);

            }
        });

        holder.tvSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A meeting needs a primary email, which is sent to ScheduleMeetingActivity
                // together with the raw display name. When ConstantsMethods.isConnected reports no
                // connection, the tap does nothing and shows no message.
                if (finalEmailTosend.length()>0) {
                    if (ConstantsMethods.isConnected(context)) {

                        Intent intent = new Intent(context, ScheduleMeetingActivity.class);
                        intent.putExtra("email_id", finalEmailTosend);
                        intent.putExtra("exhibitor_name", exhibitorFName);
                        context.startActivity(intent);

                    }

                }else {
                    showError("Warning","Email id is not available",SweetAlertDialog.WARNING_TYPE);

                }
            }
        });

        holder.lwebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The website screen opens only when both the website and the name are non-empty;
                // otherwise the tap is ignored.
                if (!website.equals("")){
                    if (!exhibitorFName.equals("")){

                        context.startActivity(new Intent(context, VisitWebsiteActivity.class).putExtra("website",website).putExtra("exhibitor_name",exhibitorFName));
                    }
                }
            }
        });

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(context,ExhibitorMoreInfoActivity.class);
                // The record must be of a type putExtra accepts, such as Parcelable or
                // Serializable, for this call to compile. The category sent is the built text,
                // which includes the middle lines when a later line matched a country.
                intent.putExtra("org_pojo",exhibitorListPojo);
                intent.putExtra("exhibitor_name",exhibitorFName);
                intent.putExtra("category",finalCategory.toString());
                context.startActivity(intent);

            }
        });

    }

    /**
     * Shows an alert of the given SweetAlertDialog type that cannot be cancelled and is closed
     * with an animation by its confirm button. Any exception while building or showing it is
     * caught and dropped, so the tap then has no visible result.
     */
    private void showError(String title, String contentMsg, int type) {
        try {
            SweetAlertDialog sweetDialog = new SweetAlertDialog(context, type);
            sweetDialog.setTitleText(title);

            sweetDialog.setContentText(contentMsg);
            sweetDialog.show();
            sweetDialog.setCancelable(false);
            sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception e) {

        }

    }


    @Override
    public int getItemCount() {
        return alExhibitorList.size();
    }
}

/*
 * Shows an organization's profile by reading a JSON string from the fragment arguments under the
 * key "userinfo", turning it into a UserInfoPojo with Gson, and writing its organization and
 * location fields into ten TextViews. onCreateView inflates the layout. getControls then binds
 * every TextView and only after that calls getData, so the views exist before any setText. Each
 * field shows its value when non-null and non-empty, otherwise the Constants.IF_EMPTY placeholder.
 * A missing organization or location fills its whole group of views with the placeholder.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.pojo.UserInfoPojo;

import org.apache.commons.lang3.text.WordUtils;

public class FragmentOrganizationInfo extends Fragment {
    Context context;
    /**
     * Bound once in getControls and written only by getData; all ten must be bound before getData
     * runs.
     */
    TextView tvOrgName,tvDescription,tvWebsite,tvContactNumber,tvEmailId,tvCountry,tvRegion,tvCity,tvAddress,tvPostalCode;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.fragment_organization_info,container,false);
        getControls(v);
        return v;
    }

    private void getControls(View v) {
        tvOrgName=v.findViewById(R.id.tvOrgName);
        tvDescription=v.findViewById(R.id.tvDescription);
        tvWebsite=v.findViewById(R.id.tvWebsite);
        tvContactNumber=v.findViewById(R.id.tvContactNumber);
        tvEmailId=v.findViewById(R.id.tvEmailId);
        tvCountry=v.findViewById(R.id.tvCountry);
        tvRegion=v.findViewById(R.id.tvRegion);
        tvCity=v.findViewById(R.id.tvCity);
        tvAddress=v.findViewById(R.id.tvAddress);
        tvPostalCode=v.findViewById(R.id.tvPostalCode);
        // Must stay after the lookups above, because getData writes to every one of these fields.
        getData();
    }

    private void getData() {
        // Reads the serialized user JSON. When it is null or empty, no view is touched and each
        // keeps whatever text the layout gives it.
        String userDetails = getArguments().getString("userinfo");
        if(userDetails!=null && userDetails.length()>0){
            Gson     gson          = new Gson();
            // Gson returns null when the string is the JSON literal null. The next check handles
            // that case, again leaving every view unchanged.
            UserInfoPojo userInfoPojo = gson.fromJson(userDetails, UserInfoPojo.class);
            if(userInfoPojo!=null){
               if(userInfoPojo.getOrganizationPojo()!=null){
                   // The name and description pass through WordUtils.capitalize. It upper-cases
                   // the first letter of each whitespace-separated word and leaves the other
                   // letters as they are, so "green valley labs" shows as "Green Valley Labs" and
                   // "ABC ltd" as "ABC Ltd".
                   if(userInfoPojo.getOrganizationPojo().getDisplayName()!=null && userInfoPojo.getOrganizationPojo().getDisplayName().length()>0){
                       tvOrgName.setText(WordUtils.capitalize(userInfoPojo.getOrganizationPojo().getDisplayName()));
                   }else {
                       tvOrgName.setText(Constants.IF_EMPTY);
                   }
                   if(userInfoPojo.getOrganizationPojo().getDescription()!=null && userInfoPojo.getOrganizationPojo().getDescription().length()>0){
                       tvDescription.setText(WordUtils.capitalize(userInfoPojo.getOrganizationPojo().getDescription()));
                   }else {
                       tvDescription.setText(Constants.IF_EMPTY);
                   }
                   // Website, email and contact number are shown exactly as received, with no
                   // change of letter case.
                   if(userInfoPojo.getOrganizationPojo().getWebsite()!=null && userInfoPojo.getOrganizationPojo().getWebsite().length()>0){
                       tvWebsite.setText(userInfoPojo.getOrganizationPojo().getWebsite());
                   }else {
                       tvWebsite.setText(Constants.IF_EMPTY);
                   }
                   if(userInfoPojo.getOrganizationPojo().getEmail()!=null && userInfoPojo.getOrganizationPojo().getEmail().length()>0){
                       tvEmailId.setText(userInfoPojo.getOrganizationPojo().getEmail());
                   }else {
                       tvEmailId.setText(Constants.IF_EMPTY);
                   }
                   if(userInfoPojo.getOrganizationPojo().getContact()!=null && userInfoPojo.getOrganizationPojo().getContact().length()>0){
                       tvContactNumber.setText(userInfoPojo.getOrganizationPojo().getContact());
                   }else {
                       tvContactNumber.setText(Constants.IF_EMPTY);
                   }
                   // Location fields are filled only when a location object exists. Address,
                   // country, region and city are capitalized like the name; the postal code is
                   // not.
                   if(userInfoPojo.getOrganizationPojo().getLocationPojo()!=null){
                       if(userInfoPojo.getOrganizationPojo().getLocationPojo().getAddress()!=null && userInfoPojo.getOrganizationPojo().getLocationPojo().getAddress().length()>0){
                           tvAddress.setText(WordUtils.capitalize(userInfoPojo.getOrganizationPojo().getLocationPojo().getAddress()));
                       }else {
                           tvAddress.setText(Constants.IF_EMPTY);
                       }

                       if(userInfoPojo.getOrganizationPojo().getLocationPojo().getCountry()!=null && userInfoPojo.getOrganizationPojo().getLocationPojo().getCountry().length()>0){
                           tvCountry.setText(WordUtils.capitalize(userInfoPojo.getOrganizationPojo().getLocationPojo().getCountry()));
                       }else {
                           tvCountry.setText(Constants.IF_EMPTY);
                       }

                       if(userInfoPojo.getOrganizationPojo().getLocationPojo().getRegion()!=null && userInfoPojo.getOrganizationPojo().getLocationPojo().getRegion().length()>0){
                           tvRegion.setText(WordUtils.capitalize(userInfoPojo.getOrganizationPojo().getLocationPojo().getRegion()));
                       }else {
                           tvRegion.setText(Constants.IF_EMPTY);
                       }
                       if(userInfoPojo.getOrganizationPojo().getLocationPojo().getCity()!=null && userInfoPojo.getOrganizationPojo().getLocationPojo().getCity().length()>0){
                           tvCity.setText(WordUtils.capitalize(userInfoPojo.getOrganizationPojo().getLocationPojo().getCity()));
                       }else {
                           tvCity.setText(Constants.IF_EMPTY);
                       }
                       if(userInfoPojo.getOrganizationPojo().getLocationPojo().getPostalCode()!=null && userInfoPojo.getOrganizationPojo().getLocationPojo().getPostalCode().length()>0){
                           tvPostalCode.setText(userInfoPojo.getOrganizationPojo().getLocationPojo().getPostalCode());
                       }else {
                           tvPostalCode.setText(Constants.IF_EMPTY);
                       }
                   }else {
                       // No location object: the five location views get the placeholder, while
                       // the organization fields set above keep their values.
                       tvAddress.setText(Constants.IF_EMPTY);
                       tvCountry.setText(Constants.IF_EMPTY);
                       tvRegion.setText(Constants.IF_EMPTY);
                       tvCity.setText(Constants.IF_EMPTY);
                       tvPostalCode.setText(Constants.IF_EMPTY);
                   }
               }else {
                   // No organization object: all ten views show the placeholder, so none is left
                   // with layout text.
                   tvOrgName.setText(Constants.IF_EMPTY);
                   tvDescription.setText(Constants.IF_EMPTY);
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
        }
    }
}

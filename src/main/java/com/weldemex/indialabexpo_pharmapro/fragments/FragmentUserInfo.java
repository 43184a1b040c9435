/*
 * Shows a user's first name, last name, email and contact number from a JSON string passed in the
 * fragment's arguments under "userinfo". Constants.IF_EMPTY stands in for any field that is
 * missing or empty. The views are bound in onCreateView and filled at once. updateProfile, from
 * the SetProfile interface, refills them from the same arguments when the device is online.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interfaces.SetProfile;
import com.weldemex.indialabexpo_pharmapro.pojo.UserInfoPojo;

import org.apache.commons.lang3.text.WordUtils;

public class FragmentUserInfo extends Fragment implements SetProfile {

    /**
     * Of these views, only the first name, last name, contact and email ones are bound and filled.
     */
    TextView tvAddress;
    TextView tvRegion;
    TextView tvCity;
    TextView tvCountry;
    TextView tvPostalCode;
    TextView tvContactNumber;
    TextView tvEmailId;
    TextView tvLastName;
    TextView tvFirstName;
    UserInfoPojo userInfoPojo;
    Button btnLogout;
    Context context;


    public FragmentUserInfo() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        getControls(view);
        return view;
    }

    private void getControls(View view) {
        tvFirstName = view.findViewById(R.id.tvFirstName);
        tvLastName = view.findViewById(R.id.tvLastName);
        tvContactNumber =view. findViewById(R.id.tvContactNumber);
        tvEmailId = view.findViewById(R.id.tvEmailId);
        getData();
    }

    private void getData() {

        // getArguments() must return a bundle, so the fragment has to be created with arguments. A
        // missing or empty "userinfo" string leaves the views as the layout set them.
        String userinfo = getArguments().getString("userinfo");
        if (userinfo != null && userinfo.length() > 0) {
            Gson gson = new Gson();
            // Each field that is null or empty becomes IF_EMPTY. Names go through
            // WordUtils.capitalize, so "mary ann" shows as "Mary Ann", while email and contact are
            // shown unchanged.
            userInfoPojo = gson.fromJson(userinfo, UserInfoPojo.class);

            if (userInfoPojo.getFirstName() != null && userInfoPojo.getFirstName().length() > 0)
                tvFirstName.setText(WordUtils.capitalize(userInfoPojo.getFirstName()));
            else
                tvFirstName.setText(Constants.IF_EMPTY);

            if (userInfoPojo.getLastName() != null && userInfoPojo.getLastName().length() > 0)
                tvLastName.setText(WordUtils.capitalize(userInfoPojo.getLastName()));
            else
                tvLastName.setText(Constants.IF_EMPTY);


            if (userInfoPojo.getEmail() != null && userInfoPojo.getEmail().length() > 0)
                tvEmailId.setText(userInfoPojo.getEmail());
            else
                tvEmailId.setText(Constants.IF_EMPTY);


            if (userInfoPojo.getContact() != null && userInfoPojo.getContact().length() > 0)
                tvContactNumber.setText(userInfoPojo.getContact());
            else
                tvContactNumber.setText(Constants.IF_EMPTY);
        }

    }

    @Override
    public void updateProfile() {
        // Rereads the same arguments, so it shows new data only if the bundle has changed.
        // Offline, it does nothing.
        if (ConstantsMethods.isConnected(getActivity())) {
            getData();
        }
    }

    /**
     * Builds a dialog on the context saved in onAttach that only its confirm button closes.
     * Exceptions are logged.
     */
    private void showError(String title, String message, int type) {
        try {
            SweetAlertDialog dialog = new SweetAlertDialog(context, type);
            dialog.setTitleText(title);
            dialog.setContentText(message);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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

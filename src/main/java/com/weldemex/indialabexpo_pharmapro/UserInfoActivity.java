package com.weldemex.indialabexpo_pharmapro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentOrganizationInfo;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentUserInfo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserInfoPojo;
import com.white.easysp.EasySP;

/**
 * The logged-in user's profile (FragmentUserInfo) and, when the user has one, the organisation
 * (FragmentOrganizationInfo). Edit opens DialogActivity; after a save the profile is shown again.
 */
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int EDIT_PROFILE = 1;
    private boolean isPhrmaEvent;
    private Button btnEdit;
    private FragmentUserInfo fragmentUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before setContentView so the layout inflates with it.
        isPhrmaEvent = EasySP.init(UserInfoActivity.this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Profile");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();
    }

    private void getControls() {
        btnEdit = findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(this);

        // Both fragments read the stored user JSON from their "userinfo" argument.
        String userInfo = EasySP.init(UserInfoActivity.this).getString("userInfo");

        fragmentUserInfo = new FragmentUserInfo();
        Bundle bundle = new Bundle();
        bundle.putString("userinfo", userInfo);
        fragmentUserInfo.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.flUserInfo, fragmentUserInfo).commit();

        UserInfoPojo userInfoPojo = new Gson().fromJson(userInfo, UserInfoPojo.class);
        if (userInfoPojo != null && userInfoPojo.getOrganizationPojo() != null) {
            FragmentOrganizationInfo fragmentOrganizationInfo = new FragmentOrganizationInfo();
            Bundle orgBundle = new Bundle();
            orgBundle.putString("userinfo", userInfo);
            fragmentOrganizationInfo.setArguments(orgBundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.flOrganizationInfo, fragmentOrganizationInfo).commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnEdit) {
            startActivityForResult(new Intent(UserInfoActivity.this, DialogActivity.class), EDIT_PROFILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DialogActivity has stored the saved user JSON; FragmentUserInfo re-reads its arguments,
        // so the new JSON goes there first.
        if (requestCode == EDIT_PROFILE && resultCode == RESULT_OK) {
            fragmentUserInfo.getArguments().putString("userinfo", EasySP.init(UserInfoActivity.this).getString("userInfo"));
            fragmentUserInfo.updateProfile();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

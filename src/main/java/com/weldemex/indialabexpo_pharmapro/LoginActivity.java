package com.weldemex.indialabexpo_pharmapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import com.weldemex.indialabexpo_pharmapro.fragments.FragmentLogin;
import com.white.easysp.EasySP;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Login step 2, opened by LoginPreviousActivity after step 1. It hosts FragmentLogin with the
 * extras (accessToken, isLoginWithOtp, isDigitOnly, userName) as its arguments. In OTP mode the
 * code from the SMS that MySMSBroadCastReceiver forwards ("otp" broadcast, "message" extra) is put
 * into the password field.
 */
public class LoginActivity extends AppCompatActivity {

    private boolean isPhrmaEvent;
    private BroadcastReceiver otpReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }

        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Login");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();
    }

    private void getControls() {
        FragmentLogin fragment = new FragmentLogin();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment, "login");
        fragmentTransaction.commit();

        if (getIntent().getBooleanExtra("isLoginWithOtp", false)) {
            otpReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The message is the SMS text; its first run of digits is the code.
                    Matcher matcher = Pattern.compile("\\d+").matcher(String.valueOf(intent.getStringExtra("message")));
                    if (matcher.find()) {
                        ((EditText) findViewById(R.id.txtPassword)).setText(matcher.group());
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("otp"));
        }
    }

    @Override
    protected void onDestroy() {
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        }
        super.onDestroy();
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

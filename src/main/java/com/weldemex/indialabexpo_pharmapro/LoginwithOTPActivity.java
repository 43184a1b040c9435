/*
 * Shows the OTP login screen, with a toolbar whose up arrow closes the activity. At first only the
 * Get OTP link is wired to reveal anything: tapping it makes the OTP section and the login button
 * visible. The login button's click branch runs no code.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginwithOTPActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout llDetectOtp;
    private RelativeLayout rlOTP;
    private Button btnLogin;
    private TextView tvGetOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginwith_otp);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Login with OTP");
        setSupportActionBar(toolbar);
        // The action bar is never null here, because setSupportActionBar was called with the
        // toolbar just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getControls();

    }
    private  void getControls(){
        rlOTP = findViewById(R.id.rlOTP);
        btnLogin=findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        tvGetOTP=findViewById(R.id.tvGetOTP);
        tvGetOTP.setOnClickListener(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity, and returning true marks the event as
        // handled.
        if (item.getItemId()==android.R.id.home){
            finish();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btnLogin){

        }else {
            // In this class, only this click changes rlOTP and btnLogin to VISIBLE.
            if (view.getId()==R.id.tvGetOTP){
                rlOTP.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.VISIBLE);

            }
        }

    }
}

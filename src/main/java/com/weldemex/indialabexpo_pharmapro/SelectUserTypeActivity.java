/*
 * Lets the user pick one of two radio options and, when they tap Continue, saves whether the
 * second one was picked as the boolean preference "ispharmaproexpo", then opens
 * SelectEventActivity. onCreate inflates the layout, and getControls binds the views and
 * preselects the first option. The two text labels also act as tap targets: onClick maps each to
 * its radio button. SignUpActivity later reads the same preference to choose its event tag and
 * heading.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.white.easysp.EasySP;

public class SelectUserTypeActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llContinue;
    private RadioButton rad1;
    private RadioButton rad2;
    RadioGroup radioGroup;
    private TextView tvindia_pharma;
    private TextView tv_pharma_pro;
    private TextView tvTitle;
    private boolean isPhrmaEvent;
    ImageView imgEventlogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_usertype);
        getControls();
    }

    public void getControls() {

        llContinue = (LinearLayout) findViewById(R.id.llContinue);
        llContinue.setOnClickListener(this);
        rad1 = (RadioButton) findViewById(R.id.rad1);
        rad2 = (RadioButton) findViewById(R.id.rad2);
        tvindia_pharma = (TextView) findViewById(R.id.tvindia_pharma);
        tv_pharma_pro = (TextView) findViewById(R.id.tv_pharma_pro);
        tvindia_pharma.setOnClickListener(this);
        tv_pharma_pro.setOnClickListener(this);
        imgEventlogo =  (ImageView)findViewById(R.id.imgEventlogo);

        radioGroup = (RadioGroup) findViewById(R.id.radgp);
        // Preselecting the first option means a choice exists even if the user taps Continue at
        // once; in that case false is stored.
        rad1.setChecked(true);


    }

    @Override
    public void onClick(View v) {

        // A tap on a label checks its radio through the group, so the group's single-selection
        // rule unchecks the other option.
        if (v.getId() == R.id.tvindia_pharma) {
            radioGroup.check(R.id.rad1);
        }else if(v.getId() == R.id.tv_pharma_pro){
            radioGroup.check(R.id.rad2);
        }

        // Continue stores the choice in the event flag the other screens read (the second option,
        // the Alpha Trade Fair, is the pharma pro event) and opens SelectEventActivity.
        if (v.getId() == R.id.llContinue) {
            EasySP.init(this).putBoolean("ispharmaproexpo", radioGroup.getCheckedRadioButtonId() == R.id.rad2);
            startActivity(new Intent(SelectUserTypeActivity.this, SelectEventActivity.class));
        }
    }
}

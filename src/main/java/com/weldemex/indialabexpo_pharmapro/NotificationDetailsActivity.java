/*
 * Shows the time slot and title of one conference read from the local database, looked up by the
 * int "id" extra of the launching intent. getControls binds the views and the OK listener, then
 * getData reads the row; an id of 0, a failed read or a tap on OK closes the screen.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.indialabexpo_pharmapro.database.DatabaseAccess;
import com.weldemex.indialabexpo_pharmapro.pojo.ConferencePojo;

public class NotificationDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvTimeSlot, tvTitle, tvDescription, tvVenue, tvParticipants;
    Button btnOk;

    LinearLayout lDescription, lVenue, lParticipant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        // Touches outside the window don't close it, so OK or the back button is needed to leave.
        setFinishOnTouchOutside(false);
        getControls();
    }

    private void getControls() {
        tvTimeSlot = (TextView) findViewById(R.id.tvTimeSlot);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvVenue = (TextView) findViewById(R.id.tvVenue);
        tvParticipants = (TextView) findViewById(R.id.tvParticipants);
        btnOk = (Button) findViewById(R.id.btnOk);

        lDescription = (LinearLayout) findViewById(R.id.lDescription);
        lVenue = (LinearLayout) findViewById(R.id.lVenue);
        lParticipant = (LinearLayout) findViewById(R.id.lParticipant);

        btnOk.setOnClickListener(this);
        getData();
    }

    private void getData() {

        try {
            int notificationId = getIntent().getIntExtra("id", 0);
            // A negative id matches neither branch, so the screen stays open with the layout's own
            // text.
            if (notificationId > 0) {
                DatabaseAccess dbAccess = DatabaseAccess.getInstance(this);
                // The database is opened just for this read and closed right after it; if
                // getConferenceById throws, close is skipped and the catch finishes the activity.
                dbAccess.open();
                ConferencePojo conferencePojo = dbAccess.getConferenceById(notificationId);
                dbAccess.close();

                // A null result, or an empty time slot or title, leaves those views with their
                // layout text.
                if (conferencePojo != null) {

                    if (conferencePojo.getTimeSlot() != null && conferencePojo.getTimeSlot().length() > 0) {
                        tvTimeSlot.setText(conferencePojo.getTimeSlot());
                    }
                    if (conferencePojo.getTitle() != null && conferencePojo.getTitle().length() > 0) {
                        tvTitle.setText(conferencePojo.getTitle());
                    }
                }
            } else if (notificationId == 0) {
                finish();
            }

        } catch (Exception e) {
            // Nothing could be read, so the layout's sample text is not left on show.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // btnOk is the only view registered with this listener, so this switch handles just that
        // button.
        switch (v.getId()) {
            case R.id.btnOk:
                finish();
                break;
        }

    }
}

/*
 * Lets a visitor pick one of three event days and a time, checks the time, and emails a meeting
 * request to an exhibitor through a REST call. onCreate picks the theme from a stored flag, and
 * getControls wires the views and calls checkPastDate, which greys out days already reached and
 * sets the starting day. The day buttons write the shared fields date, selectedDate and
 * selectedDay; the time picker stores sHour and sMinute and runs setTime. setTime builds date
 * strings in one layout and parses them with the shared simpleDateFormat. A time inside the daily
 * window and after now leads to the sendMeetingRequest confirmation, then to submitEmail, which
 * builds an HTML mail from stored user info and intent extras, posts it, and reports the result in
 * dialogs.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.api.MeetingApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.pojo.MeetingRequestPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserInfoPojo;
import com.white.easysp.EasySP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.text.WordUtils;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ScheduleMeetingActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * btn5, btn6 and btn7 stand for the three event days; onClick maps them to day-of-month 6, 7
     * and 8 in date, and to 0, 1 and 2 in selectedDay.
     */
    Button btn5,btn6,btn7,btnSend;
    TextView tvExbitorName;
    /**
     * Index (0..2) of the chosen day button, written together with date by onClick and
     * checkPastDate.
     */
    int selectedDay=0;
    /**
     * Chosen day at the current clock time, built by setCal; it stays null until checkPastDate
     * runs from getControls.
     */
    Date selectedDate=null;

    /**
     * Last time from the picker in 24-hour form (0..23). Both stay 0 until a time is picked, so
     * pressing btnSend first checks hour 0, minute 0.
     */
    int sHour;
    int sMinute;

    /**
     * Day of month put into every built date string. The starting 5 is replaced by checkPastDate
     * during getControls, before any string is built.
     */
    int date=5;
    /**
     * Slot 0 is a placeholder, so the index is Calendar.MONTH + 1, as checkPastDate uses it for
     * today.
     */
    String monthName[]={"Month","January","February","March","April","May","June","July","August","September","October","November","December"};

    /**
     * Set by checkPastDate when the first (and second) day is already reached; onClick reads them
     * to keep those buttons greyed when it recolours.
     */
    boolean isBtn1Disable=false;
    boolean isBtn2Disable=false;

    LinearLayout llHeader;

    /**
     * Shared parser for every date string built in this class. Each one must follow the layout
     * "day month year hour:minute am|pm", with English month names whatever the device's locale.
     */
    DateFormat simpleDateFormat;

    TextView tvTime;

    /**
     * Read in onCreate from the stored "ispharmaproexpo" flag; it selects the theme, the button
     * colour and the event branding used in the mail.
     */
    private boolean isPhrmaEvent;

    /**
     * Filled by getControls from isPhrmaEvent and put into the mail body and subject by
     * submitEmail.
     */
    String eventLogo = "", eventLogoLink = "", eventName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme and button colour depend on the event the user picked
        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        // setTheme runs before setContentView so the layout inflates with the chosen theme.
        // Constants.BUTTON_COLOR is a static shared with the colour helpers below, so it must be
        // set before any of them runs.
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
            Constants.BUTTON_COLOR = R.color.button_blue_color;
        } else {
            setTheme(R.style.india_pharma);
            Constants.BUTTON_COLOR = R.color.colorAccent;
        }

        setContentView(R.layout.activity_schedule_meeting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Schedule Meeting");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must come after setContentView, because getControls looks up views from this layout.
        getControls();
    }



    public void getControls(){

        btn5=(Button)findViewById(R.id.btn5);
        btn6=(Button)findViewById(R.id.btn6);
        btn7=(Button)findViewById(R.id.btn7);

        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);

        tvExbitorName=(TextView)findViewById(R.id.tvExbitorName);
        llHeader=(LinearLayout)findViewById(R.id.llHeader);
        btnSend=(Button)findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        // Created before checkPastDate, which reaches setCal and parses with this formatter;
        // moving it below the next call would leave it null at first use.
        simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.ENGLISH);

        // Needs btn5..btn7 already assigned, since it enables, disables and colours them.
        checkPastDate();

        tvTime=(TextView)findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);

        if (isPhrmaEvent) {
            btnSend.setBackgroundColor(getResources().getColor(R.color.button_blue_color));
            eventLogo = "http://assets.example/mailer/images/event_alpha_mailer.png";
            eventLogoLink = "http://www.event-alpha.example/index.aspx";
            eventName = "Alpha Trade Fair";
        } else {
            btnSend.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            eventLogo = "http://assets.example/mailer/images/event_beta_mailer.png";
            eventLogoLink = "http://www.event-beta.example/";
            eventName = "Beta Trade Fair";
        }
    }


    @Override
    public void onClick(View v) {

        // This is a separate if, not part of the chain below, but the ids differ, so at most one
        // branch runs per click.
        if(v.getId()==R.id.tvTime){
            openTimepicker(v);
        }

        // date must be set before setCal, because setCal reads the field to build selectedDate.
        if(v.getId()==R.id.btn5){
            date=6;
            selectedDate=setCal();
            selectedDay=0;
            updateButtonColors(btn5, btn6, btn7);
        }else if(v.getId()==R.id.btn6){
            date=7;
            selectedDate=setCal();
            selectedDay=1;
            // With the first day greyed out, updateButton2Colors keeps btn5 greyed and highlights
            // its third argument, which is btn6 here.
            if(isBtn1Disable){
                updateButton2Colors(btn5,btn7,btn6);
            }else {
                updateButtonColors(btn6, btn5, btn7);
            }
        }else if(v.getId()==R.id.btn7){
            date=8;
            selectedDay=2;
            selectedDate=setCal();
            // Picks the colour scheme from how many earlier days are disabled, so greyed buttons
            // stay grey while btn7 is highlighted.
            if(isBtn1Disable && isBtn2Disable ) {
                disableButton2Colors(btn5,btn6,btn7);
            }else if(isBtn1Disable){
                updateButton2Colors(btn5,btn6,btn7);
            }else {
                updateButtonColors(btn7, btn5, btn6);
            }
        }else if(v.getId() == R.id.btnSend) {
            // Re-runs the same checks on the last picked time; if no time was picked, sHour and
            // sMinute are still 0.
            setTime(v, sHour, sMinute);
        }
    }

    /**
     * Builds the last event day (day 8) with the current clock time, in the parse layout. HOUR
     * runs 0..11 and the minute is not padded, so at 3:07 pm the time part is "3:7 pm".
     */
    public String getLastDate() {
        Calendar cal8=Calendar.getInstance();
        cal8.set(Calendar.MONTH,9);
        cal8.set(Calendar.YEAR,2018);
        cal8.set(Calendar.DAY_OF_MONTH,8);
        int year=cal8.get(Calendar.YEAR);
        int date=cal8.get(Calendar.DAY_OF_MONTH);
        int hour=cal8.get(Calendar.HOUR);
        int minute=cal8.get(Calendar.MINUTE);
        String AM_PM;
        if(cal8.get(Calendar.AM_PM)==Calendar.AM)
            AM_PM="am";
        else
            AM_PM="pm";
        String newDate=date+" "+monthName[9]+" "+year+" "+hour+":"+minute+" "+AM_PM;
        return newDate;
    }
    public void openTimepicker(final View v){
        // The picker opens at the current time; the false argument gives a 12-hour display, but
        // onTimeSet still receives 0..23 hours.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(ScheduleMeetingActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Kept in fields so btnSend can validate the same time again later.
                sHour = selectedHour;
                sMinute = selectedMinute;

                // setTime validates at once and, when the time passes, already opens the send
                // confirmation.
                setTime(v, sHour, sMinute);
                getMeetingTime(sHour, sMinute);
            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    public void setTime(View v, int selectedHour, int selectedMinute) {

        // Every string built here uses the "dd MMMM yyyy hh:mm a" layout of simpleDateFormat. If
        // any of them does not parse, the catch below only logs, and the user sees no dialog.
        String lastDate = getLastDate();

         String time = getMeetingTime(selectedHour, selectedMinute);
         // The window is built on the chosen day (field date), so Constants.FIXED_TIME_IN_AM and
         // FIXED_TIME_IN_PM must themselves be "hh:mm am/pm" text for startDate and endDate to
         // parse.
         String dateToCompare = date + " " + monthName[9] + " " + 2018;

        String startDate = dateToCompare + " " + Constants.FIXED_TIME_IN_AM;
        String endDate = dateToCompare + " " + Constants.FIXED_TIME_IN_PM;

        String currentCalDate = getCurrentCalDate();

        Date meetingDate = null;
        Date startD = null;
        Date endD = null;
        Date lastDate_ = null;
        Date currentDate = null;
        try {
            meetingDate=simpleDateFormat.parse(time);
            startD=simpleDateFormat.parse(startDate);
            endD=simpleDateFormat.parse(endDate);
            lastDate_ = simpleDateFormat.parse(lastDate);
            currentDate = simpleDateFormat.parse(currentCalDate);

            if (!lastDate_.after(selectedDate) && !(lastDate_.equals(lastDate_))) {
                showError("Error","Invalid Date and Time:", SweetAlertDialog.ERROR_TYPE);
            } else {

                // Both bounds are exclusive: a meeting exactly at the start or end time gets the
                // "set time between" warning.
                if (endD.after(meetingDate) && meetingDate.after(startD)) {

                    // currentDate is parsed from text without seconds, so a meeting in the current
                    // minute is not after it and counts as passed.
                    if (meetingDate.after(currentDate)) {
                        // When there is no connection, nothing further happens and no message is
                        // shown.
                        if (ConstantsMethods.isConnected(ScheduleMeetingActivity.this))
                            sendMeetingRequest(meetingDate);
                    } else {
                        showError("Warning","Time has already passed", SweetAlertDialog.WARNING_TYPE);
                    }
                } else {
                    showError("Warning","Please set time between " + Constants.FIXED_TIME_IN_AM + " - " + Constants.FIXED_TIME_IN_PM, SweetAlertDialog.WARNING_TYPE);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the chosen day (field date) at the current clock time. Going through the string
     * drops the seconds. The set calls are resolved together at the first get, so their order does
     * not matter.
     */
    public Date setCal(){
        Calendar cal       = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, date);
        cal.set(Calendar.MONTH, 9);
        cal.set(Calendar.YEAR, 2018);
        // From here on, the local date shadows the field. It is read back from the calendar.
        int date=cal.get(Calendar.DAY_OF_MONTH);
        int hour=cal.get(Calendar.HOUR);
        int minute=cal.get(Calendar.MINUTE);
        int year=cal.get(Calendar.YEAR);
        String month=monthName[9];
        String AM_PM;
        if(cal.get(Calendar.AM_PM)==Calendar.AM)
            AM_PM="am";
        else
            AM_PM="pm";
        // Stays as the current moment if parsing fails; the toast is the only sign of that.
        Date chosenDay = new Date();
        String newDate=date+" "+month+" "+year+" "+hour+":"+minute+" "+AM_PM;
        try {
            chosenDay = simpleDateFormat.parse(newDate);
        } catch (ParseException e) {
            Toast.makeText(ScheduleMeetingActivity.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }
        return chosenDay;
    }
    /**
     * Builds the meeting string for the chosen day and also writes the time to tvTime. The hour
     * text comes from HOUR_OF_DAY passed through choosehours, and am/pm comes from selectedHour
     * alone. For example, picking 14:05 while the clock is in the morning gives HOUR_OF_DAY 14,
     * then 2, then "pm", so tvTime reads "2:5 pm".
     */
    public String getMeetingTime(int selectedHour,int selectedMinute){
        Calendar cal       = Calendar.getInstance();
        cal.set(Calendar.HOUR, selectedHour);
        cal.set(Calendar.MINUTE, selectedMinute);
        cal.set(Calendar.YEAR, 2018);
        cal.set(Calendar.MONTH, 9);
        cal.set(Calendar.DAY_OF_MONTH, date);
        String AM_PM;
        int hour=cal.get(Calendar.HOUR_OF_DAY);
        int minute=cal.get(Calendar.MINUTE);
        int year=cal.get(Calendar.YEAR);
        // The string uses the field date and monthName[9]. The calendar's own year, month and day
        // set above are not read back.
        String month=monthName[9];

        hour = choosehours(hour);
        if(selectedHour>=12) {
            AM_PM    = "pm";
        }else {
            AM_PM    = "am";
        }
        String newDate = date+" "+month+" "+year+" "+hour+":"+minute+" "+AM_PM;
        tvTime.setText(hour + ":" + minute + " " + AM_PM);
        return newDate;
    }

    /**
     * The current moment in the same layout. The month name is English, matching what
     * simpleDateFormat parses. HOUR runs 0..11.
     */
    public String getCurrentCalDate(){
        Calendar cal       = Calendar.getInstance();

        int date=cal.get(Calendar.DAY_OF_MONTH);
        int hour=cal.get(Calendar.HOUR);
        int minute=cal.get(Calendar.MINUTE);
        int year=cal.get(Calendar.YEAR);
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        String AM_PM;
        if(cal.get(Calendar.AM_PM)==Calendar.AM)
            AM_PM="am";
        else
            AM_PM="pm";
        // Minutes are not padded and seconds are left out, so the parsed result is exact only to
        // the minute.
        String newDate=date+" "+month+" "+year+" "+hour+":"+minute+" "+AM_PM;

        return newDate;
    }

    // Picks the first selectable day and disables the day buttons before it
    public void checkPastDate(){
        Calendar cal6=Calendar.getInstance();Calendar cal7=Calendar.getInstance();Calendar cal8=Calendar.getInstance();Calendar mycal=Calendar.getInstance();
        cal6.set(Calendar.YEAR, 2018);
        cal6.set(Calendar.MONTH, 9);
        cal6.set(Calendar.DAY_OF_MONTH, 6);
        cal7.set(Calendar.YEAR, 2018);
        cal7.set(Calendar.MONTH, 9);
        cal7.set(Calendar.DAY_OF_MONTH, 7);
        cal8.set(Calendar.YEAR, 2018);
        cal8.set(Calendar.MONTH, 9);
        cal8.set(Calendar.DAY_OF_MONTH, 8);
        // The days are compared as day, month-name and year text only, so the time of day plays no
        // part.
        String  firstDay = cal6.get(Calendar.DAY_OF_MONTH)+" "+monthName[9]+" "+ cal6.get(Calendar.YEAR);
        String  secondDay= cal7.get(Calendar.DAY_OF_MONTH)+" "+monthName[9]+" "+ cal7.get(Calendar.YEAR);
        String  thirdDay= cal8.get(Calendar.DAY_OF_MONTH)+" "+monthName[9]+" "+ cal7.get(Calendar.YEAR);

        String  today= mycal.get(Calendar.DAY_OF_MONTH)+" "+monthName[mycal.get(Calendar.MONTH)+1]+" "+ mycal.get(Calendar.YEAR);

        if(firstDay.equals(today)){
            updateButtonColors(btn5, btn6, btn7);
            selectedDay = 0;
            date = 6;
            selectedDate=setCal();
        }else if(secondDay.equals(today)){
            btn5.setEnabled(false);
            isBtn1Disable=true;
            selectedDay=1;
            date=7;
            selectedDate=setCal();
            disableButton1Color(btn5,btn6,btn7);
        }else if(thirdDay.equals(today)){
            btn5.setEnabled(false);
            btn6.setEnabled(false);
            isBtn1Disable=true;
            isBtn2Disable=true;
            selectedDay=2;
            date=8;
            selectedDate=setCal();
            disableButton2Colors(btn5,btn6,btn7);
        }
        else{
            updateButtonColors(btn5, btn6, btn7);
            selectedDay=0;
            date=6;
            selectedDate=setCal();
        }
    }


    /**
     * Shows a confirmation before anything is sent. The two formatters take no Locale, so the
     * month name and am/pm shown follow the device language, unlike the English-only parser.
     */
    public void sendMeetingRequest(final Date date) {

        SweetAlertDialog pDialog;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        String dateStrs = "";
        String timeStrs = "";
        try {
            dateStrs = dateFormat.format(date);
            timeStrs = timeFormat.format(date);
        } catch (Exception e) {
            Toast.makeText(ScheduleMeetingActivity.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }
        pDialog = new SweetAlertDialog(ScheduleMeetingActivity.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Send Meeting Request");
        pDialog.setContentText("at "+dateStrs+"\n"+timeStrs);
        pDialog.setCancelable(false);
        pDialog.setConfirmText("    OK    ");
        pDialog.setCancelText("     CANCEL    ");
        // On confirm, a progress dialog is shown, then submitEmail starts the request, then this
        // dialog closes. The request runs asynchronously, so the dialog closes before any reply
        // arrives.
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                // Shown before the request starts. Both outcomes of submitEmail hide it.
                ConstantsMethods.showProgessDialog(ScheduleMeetingActivity.this, "Please Wait...");
                submitEmail(date);


                sweetAlertDialog.dismiss();
            }
        });

        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pDialog.dismiss();
            }
        });
        pDialog.show();
    }


    /**
     * Gathers the sender from the "userInfo" JSON stored by EasySP and the recipient from the
     * intent, then posts the mail. Any exception while reading the user info (for example a null
     * first name) is caught and shown as a toast, and the fields not yet filled stay "", so the
     * request still goes out.
     */
    public void submitEmail(Date date) {


        String fname = "";
        String lname = "";
        String organization = "";
        String eMail = "";
        String country="";
        String forString = "";
        try {
            String userDetails = EasySP.init(ScheduleMeetingActivity.this).getString("userInfo");
            UserInfoPojo userInfoPojo = new Gson().fromJson(userDetails, UserInfoPojo.class);

            if (userInfoPojo != null) {
                if(userInfoPojo.getLocationPojo()!=null){
                    country = WordUtils.capitalize(userInfoPojo.getLocationPojo().getCountry());
                }
                // forString is set only when the organization object exists, so the text reads
                // "First Last from Company" or just "First Last".
                if(userInfoPojo.getOrganizationPojo()!=null){
                    organization    = WordUtils.capitalize(userInfoPojo.getCompany());
                    forString = " from ";
                }
                fname = WordUtils.capitalize(userInfoPojo.getFirstName().toString());
                lname = WordUtils.capitalize(userInfoPojo.getLastName().toString());
                eMail           = userInfoPojo.getEmail().toString();
            }

        } catch (Exception e) {
            Toast.makeText(ScheduleMeetingActivity.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }
        // Again the default locale, so the date and time in the mail follow the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        String dateStrs = "";
        String timeStrs = "";
        try {
            dateStrs = dateFormat.format(date);
            timeStrs = timeFormat.format(date);
        } catch (Exception e) {
            Toast.makeText(ScheduleMeetingActivity.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }


        String exhibitor_email = "";
        String exhibitor_name = "";

        // Both extras are optional. Missing ones leave an empty recipient or an empty salutation
        // name.
        if (getIntent().getStringExtra("email_id") != null) {
            exhibitor_email = getIntent().getStringExtra("email_id");
        }

        if (getIntent().getStringExtra("exhibitor_name") != null) {
            exhibitor_name = getIntent().getStringExtra("exhibitor_name");
            exhibitor_name = WordUtils.capitalize(exhibitor_name);
        }

        // The visitor and exhibitor names pass through escapeHtml4, so markup characters in them
        // show as text. The event fields and the formatted date and time are inserted as they are.
        String body = "<!doctype html>\n" +
                "<html>\n" +
                "\n" +
                "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "<title>" + eventName + " mailer for Schedule meeting</title>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "<table style=\"border:15px solid #eeeeee;width: 650px;margin:0 auto;\">\n" +
                "<tr>\n" +
                "<td style=\"border-bottom: 1px solid #eeeeee\">\n" +
                "<a href="+ eventLogoLink +"><img src=" + eventLogo + " alt="+ eventName + "\n" +
                "/>\n" +
                "</a>\n" +
                "</td>\n" +
                "</tr>\n" +
                "\n" +
                "<tr>\n" +
                "<td>\n" +
                "<p style=\"font-size: 16px;margin-left: 20px;font-family: calibri;\">\n" +
                "<b>Dear " + StringEscapeUtils.escapeHtml4(exhibitor_name) + ",</b>\n" +
                "</p>\n" +
                "<p style=\"font-size: 14px;margin-left: 20px;margin-right:20px; font-family: calibri;text-align:justify;line-height: 23px;\">" + StringEscapeUtils.escapeHtml4(fname + " " + lname + forString + organization) + " has requested a meeting with you at the following time.</p>\n" +
                "<p style=\"line-height: 20px;margin-left: 20px;margin-right: 20px;font-size: 15px;font-family: calibri;\">\n" +
                "<b>Date : " + dateStrs + "</b>\n" +
                "<br/></p><p style=\"line-height: 20px;margin-left: 20px;margin-right: 20px;font-size: 15px;font-family: calibri;\">\n" +
                "<b>Time : " + timeStrs + "</b>\n" +
                "</p>\n" +
                "<p style=\"font-size: 14px;margin-left: 20px;margin-right:20px; font-family: calibri;text-align:justify;line-height: 23px;\">You are requested to confirm the meeting by replying to this email.</p>\n" +
                "\n" +
                "<p style=\"font-size: 14px;margin-left: 20px;margin-right:20px; line-height: 0px;font-family: calibri;text-align:justify;line-height: 23px;\">Thanks and Regards,\n" +
                "<br/> "+ eventName +" Team</p>\n" +
                "</td>\n" +
                "</tr>\n" +
                "\n" +
                "<tr>\n" +
                "<td style=\"border-top: 1px solid #eeeeee\">\n" +
                "<p style=\"text-align: center;font-family: calibri\">Powered by,\n" +
                "<br/>\n" +
                "<a href=\"http://vendor.example/\">\n" +
                "<img src=\"http://assets.example/mailer/images/vendor_logo.png\"+ style=\"margin: 0 auto;display:block;\"\n" +
                "alt=\"vendor\" />\n" +
                "</a>\n" +
                "</p>\n" +
                "</td>\n" +
                "</tr>\n" +
                "\n" +
                "</table>\n" +
                "</body>\n" +
                "</html>";

        String emailSubject="";

        // The subject is plain text, so the names are not escaped here.
        emailSubject = eventName + " meeting request from "+fname+" "+ lname;

        // A Retrofit instance is built on each call, with Gson conversion and the RxJava2 adapter,
        // which lets MeetingApi return a Single.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        final MeetingApi api = retrofit.create(MeetingApi.class);

        // replyTo carries the visitor's own email, so the exhibitor's reply to the mail goes to
        // the visitor.
        JsonObject object = new JsonObject();
        object.addProperty("subject",emailSubject);
        object.addProperty("to",exhibitor_email);
        object.addProperty("body",body);
        object.addProperty("replyTo",eMail);

        // The call runs on a new thread and its result is delivered on the main thread, where the
        // dialogs can be shown.
        api.sendMeetingRequest(object).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<MeetingRequestPojo>() {
                    @Override
                    public void onSuccess(MeetingRequestPojo mailSendPojo) {

                        // Hides the progress dialog from sendMeetingRequest. Pressing OK on the
                        // success dialog closes this screen.
                        ConstantsMethods.cancleProgessDialog();
                        SweetAlertDialog mySwtDialog = new SweetAlertDialog(ScheduleMeetingActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Success.")
                                .setContentText("Meeting request sent Successfully")
                                .setConfirmText("   OK   ");
                        mySwtDialog.show();
                        mySwtDialog.setCancelable(false);
                        mySwtDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // The cast and the body read throw for errors that are not HTTP errors
                            // (for example no network). The catch below then shows an error whose
                            // OK closes the screen.
                            String message = ((HttpException) e).response().errorBody().string();
                            ResponsePojo responsePojo = new Gson().fromJson(message, ResponsePojo.class);

                            // A status not matched below shows nothing, but the finally still
                            // hides the progress dialog.
                            if (responsePojo != null) {
                                if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 10) {
                                    showError("Unauthorized", "Please check email and password.", SweetAlertDialog.ERROR_TYPE);
                                } else if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 17) {
                                    showError("User not verified", "Please verify through email and try again.", SweetAlertDialog.ERROR_TYPE);
                                } else if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 10) {
                                    showError("Authentication Failed", "Please check your email/phone number and try again.", SweetAlertDialog.ERROR_TYPE);
                                } else if (responsePojo.getStatus() == 403) {
                                    showError("Not access", "Please try again or contact admin.", SweetAlertDialog.ERROR_TYPE);
                                } else if (responsePojo.getStatus() == 500) {
                                    showError("Internal server error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);
                                }
                            }
                        } catch (Exception exception) {
                            showErrorWithFinish("Error","Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);
                        } finally {
                            // Runs on every error path, so the progress dialog never stays up.
                            ConstantsMethods.cancleProgessDialog();
                        }
                    }
                });

    }

    /**
     * The chosen button gets the event colour with white text; the other two get the plain
     * background with event-coloured text.
     */
    private void updateButtonColors(Button active, Button inactive1, Button inactive2) {
        active.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, Constants.BUTTON_COLOR));
        inactive1.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.activity_back));
        inactive2.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.activity_back));

        active.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));
        inactive1.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, Constants.BUTTON_COLOR));
        inactive2.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, Constants.BUTTON_COLOR));
    }

    /**
     * Used when only the first day is disabled: the first argument is greyed, the second
     * highlighted, the third left plain white.
     */
    private void disableButton1Color(Button active, Button inactive1, Button inactive2) {
        active.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.activity_back));
        inactive1.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, Constants.BUTTON_COLOR));
        inactive2.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));

        active.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));
        inactive1.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));
        inactive2.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, Constants.BUTTON_COLOR));
    }

    /**
     * The first argument is greyed, the second plain white and the third highlighted. onClick
     * passes the button it wants highlighted last.
     */
    private void updateButton2Colors(Button active, Button inactive1, Button inactive2) {
        active.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.activity_back));
        inactive1.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));
        inactive2.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, Constants.BUTTON_COLOR));

        active.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));
        inactive1.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, Constants.BUTTON_COLOR));
        inactive2.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));
    }

    /**
     * Used when the first two days are disabled: both are greyed and only the third is
     * highlighted.
     */
    private void disableButton2Colors(Button active, Button inactive1, Button inactive2) {
        active.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.activity_back));
        inactive1.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.activity_back));
        inactive2.setBackgroundColor(ContextCompat.getColor(ScheduleMeetingActivity.this, Constants.BUTTON_COLOR));

        active.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));
        inactive1.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));
        inactive2.setTextColor(ContextCompat.getColor(ScheduleMeetingActivity.this, R.color.white));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow enabled in onCreate simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a dialog whose OK only dismisses it. Any exception while building it is swallowed.
     */
    private void showError(String title, String message, int type) {
        try {
            SweetAlertDialog mySwtDialog = new SweetAlertDialog(ScheduleMeetingActivity.this, type);
            mySwtDialog.setTitleText(title);
            mySwtDialog.setContentText(message);
            mySwtDialog.show();
            mySwtDialog.setCancelable(false);
            mySwtDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Same as showError, but OK also closes the screen after the dialog is dismissed.
     */
    private void showErrorWithFinish(String title, String message, int type) {
        try {
            SweetAlertDialog mySwtDialog = new SweetAlertDialog(ScheduleMeetingActivity.this, type);
            mySwtDialog.setTitleText(title);
            mySwtDialog.setContentText(message);
            mySwtDialog.show();
            mySwtDialog.setCancelable(false);
            mySwtDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            });
        } catch (Exception e) {
        }

    }

    // Converts a 24-hour value to the 12-hour clock
    public int choosehours(int hour_time) {
        int hours=hour_time;
        // Values 0 through 12 come back unchanged (case 0 and the default), and 13 to 23 lose 12,
        // so 17 gives 5. Any other value also passes through unchanged.
        switch(hour_time){
            case 0:
                hours=0;
                break;
            case 13:
                hours=1;
                break;
            case 14:
                hours=2;
                break;
            case 15:
                hours=3;
                break;
            case 16:
                hours=4;
                break;
            case 17:
                hours=5;
                break;
            case 18:
                hours=6;
                break;
            case 19:
                hours=7;
                break;
            case 20:
                hours=8;
                break;
            case 21:
                hours=9;
                break;
            case 22:
                hours=10;
                break;
            case 23:
                hours=11;
                break;
            default:
                break;
        }
        return hours;
    }
}

package com.weldemex.indialabexpo_pharmapro.constants;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;

public class Constants {

    // The "expo.server" system property points the app at a server on this machine; without it
    // the profile URL from ApplicationController is used.
    public static final String BASE_ENDPOINT = System.getProperty("expo.server", ApplicationController.getBaseUrl());

    // Leads database (mmi.SCAN_LEAD over JDBC). The "expo.db" system property,
    // "host:port,user,password", points both hosts at a MySQL server on this machine; without it
    // the hosts and users below are used.
    private static final String[] EXPO_DB = System.getProperty("expo.db", "").split(",");
    public static final String LEADS_DB_URL = "jdbc:mysql://" + (EXPO_DB.length == 3 ? EXPO_DB[0] : "db.example:3306") + "/mmi";
    public static final String LEADS_DB_USER = EXPO_DB.length == 3 ? EXPO_DB[1] : "YOUR_DB_USER";
    public static final String LEADS_DB_PASSWORD = EXPO_DB.length == 3 ? EXPO_DB[2] : "YOUR_DB_PASSWORD";
    public static final String SCAN_DB_URL = "jdbc:mysql://" + (EXPO_DB.length == 3 ? EXPO_DB[0] : "scan-db.example:3306") + "/mmi";
    public static final String SCAN_DB_USER = EXPO_DB.length == 3 ? EXPO_DB[1] : "root";
    public static final String SCAN_DB_PASSWORD = EXPO_DB.length == 3 ? EXPO_DB[2] : "YOUR_DATABASE_PASSWORD";

    public static final String IF_EMPTY = "-";

    // Same names as the countries_menu titles.
    public static final String[] countries = {"India", "Germany", "USA", "China", "Japan", "France",
            "Italy", "Switzerland", "Spain", "Singapore", "Korea", "Brazil"};

    // A color resource id, set by ScheduleMeetingActivity for the current event.
    public static int BUTTON_COLOR;

    // Meeting window of a day, in the "hh:mm a" form.
    public static final String FIXED_TIME_IN_AM = "10:00 AM";
    public static final String FIXED_TIME_IN_PM = "06:00 PM";

    public static GoogleSignInClient GOOGLE_SIGN_IN_CLIENT;
}

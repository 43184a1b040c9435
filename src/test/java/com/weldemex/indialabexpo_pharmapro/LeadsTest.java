/*
 * Robolectric tests for an exhibitor's leads. These are rows of the mmi.SCAN_LEAD table, reached
 * over JDBC with the app's own credentials from Constants, plus the local SQLite queues sent on a
 * connectivity change and the reminder notifications. Before each test, setUp resets the server,
 * deletes the organisation's remote leads, logs in and empties the local IMAGEPATH queue. The sql
 * and count helpers open a fresh connection per statement, and localRows reads the local file
 * through its own read-only connection. Uploads are awaited through the OkHttp dispatcher of
 * ApplicationController.retrofit, and connectivityChange runs SendScanToServerService by hand.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldemex.indialabexpo_pharmapro.breceiver.NetworkChangeReceiver;
import com.weldemex.indialabexpo_pharmapro.breceiver.ReminderReceiver;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.database.DatabaseAccess;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.services.SendScanToServerService;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Leads of exhibitor priya nair (organisation 101): the mmi.SCAN_LEAD table on the local MariaDB
 * (stubs/mariadb/start.sh), offline scans and queued photos sent on a connectivity change, and a
 * reminder notification.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {
    /**
     * Every remote insert, delete and count is limited to this ORG_ID, so other organisations'
     * rows in the shared table are never touched.
     */
    private static final int ORG_ID = 101;
    private Application app;
    /** The file of the app's local database (DatabaseAccess keeps the first Context it is given). */
    private String localDb;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIns.server().reset();
        // This runs before logging in, so the app never sees leads left by an earlier test.
        sql("DELETE FROM mmi.SCAN_LEAD WHERE ORG_ID = " + ORG_ID);
        StandIns.logIn("priya.nair@exhibitor.example.com", "secret1");
        // The local database outlives a test (see localDb): no photo stays queued from another.
        DatabaseAccess db = DatabaseAccess.getInstance(app);
        db.open();
        // A null where clause deletes every row of IMAGEPATH.
        db.database.delete("IMAGEPATH", null, null);
        // The shared instance is closed again so that the code under test opens it itself.
        db.close();
    }

    @Test
    public void myLeadsListsTheOrganisationsLeadAndDeletesIt() throws Exception {
        RecyclerView list = kiranRaoShown();

        // Taps the row's delete icon, then confirms the "Are You Sure" dialog.
        StandIns.rowItem(list, "Kiran Rao").findViewById(R.id.imgDelete).performClick();
        StandIns.pressOk("Are You Sure");
        // The "Delete" dialog appears only after the remote call has finished.
        StandIns.waitFor(() -> StandIns.dialogTitled("Delete"));

        // The lead must be gone from the remote table itself, not just hidden from the list.
        assertEquals(0, count("SELECT COUNT(*) FROM mmi.SCAN_LEAD WHERE ORG_ID = " + ORG_ID));
        // Idling the looper lets the list apply its change before the row is looked up.
        ShadowLooper.idleMainLooper();
        assertNull(StandIns.rowItem(list, "Kiran Rao"));
    }

    @Test
    public void leadWithoutEmailOrMobileShowsThePlaceholderInThoseFields() throws Exception {
        // Both columns hold empty strings, not NULL, and the row must still show
        // Constants.IF_EMPTY for them.
        sql("INSERT INTO mmi.SCAN_LEAD (ORG_ID, PERSON_NAME, DESIGNATION, COMPANY_NAME, LOCATION, EMAIL_ID, MOBILE_NUMBER, CREATED_DATE)"
                + " VALUES (" + ORG_ID + ", 'kiran rao', 'Chemist', 'Rao Labs', 'Pune', '', '', 1538900000)");
        RecyclerView list = openMyLeads().findViewById(R.id.rvMyScanList);
        StandIns.waitFor(() -> StandIns.rowItem(list, "Kiran Rao") != null);

        View row = StandIns.rowItem(list, "Kiran Rao");
        assertEquals(Constants.IF_EMPTY, ((TextView) row.findViewById(R.id.tvEmail)).getText().toString());
        assertEquals(Constants.IF_EMPTY, ((TextView) row.findViewById(R.id.tvMobile)).getText().toString());
        // Location is set, so it shows as stored instead of the placeholder.
        assertEquals("Pune", ((TextView) row.findViewById(R.id.tvLocation)).getText().toString());
    }

    @Test
    public void wrongJdbcPasswordShowsTheErrorDialog() throws Exception {
        // The server's password for the app's user changes, so the app's own one is wrong.
        sql("SET PASSWORD = PASSWORD('not-the-app-password')");
        try {
            openMyLeads();
            StandIns.waitFor(() -> StandIns.dialogTitled("Error"));
            // The dialog must show the general error message, not the JDBC exception text.
            assertEquals("Something went wrong please try later.", ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        } finally {
            // This connection has to use the changed password, because the app's one no longer
            // works. SET PASSWORD then puts back Constants.LEADS_DB_PASSWORD so that later tests
            // can connect.
            try (Connection con = DriverManager.getConnection(Constants.LEADS_DB_URL, Constants.LEADS_DB_USER, "not-the-app-password")) {
                con.createStatement().execute("SET PASSWORD = PASSWORD('" + Constants.LEADS_DB_PASSWORD + "')");
            }
        }
    }

    @Test
    public void failedDeleteClosesTheLoadingDialogAndShowsTheError() throws Exception {
        RecyclerView list = kiranRaoShown();

        // The database cannot be reached any more: this process has lost its driver.
        Driver driver = DriverManager.getDriver(Constants.LEADS_DB_URL);
        // While the driver is deregistered, DriverManager.getConnection throws an SQLException for
        // this URL in this process.
        DriverManager.deregisterDriver(driver);
        try {
            StandIns.rowItem(list, "Kiran Rao").findViewById(R.id.imgDelete).performClick();
            StandIns.pressOk("Are You Sure");
            StandIns.waitFor(() -> StandIns.dialogTitled("Error"));
        } finally {
            // The driver is registered again in finally, so the count below and the later tests
            // can connect.
            DriverManager.registerDriver(driver);
        }
        // The loading dialog opened for the delete must be closed even though the call failed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && ((SweetAlertDialog) shown).getAlerType() == SweetAlertDialog.PROGRESS_TYPE);
        }
        // The lead must still be there, because the failed delete removed nothing.
        assertEquals(1, count("SELECT COUNT(*) FROM mmi.SCAN_LEAD WHERE ORG_ID = " + ORG_ID));
    }

    @Test
    public void leavingMyLeadsBeforeTheQueryEndsCrashesNothing() throws Exception {
        // The list is synchronised because worker threads may add to it while this thread reads
        // it.
        List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions thrown on any thread that has no handler of its own, such as a query
        // thread finishing after the screen is gone.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        try {
            HomeActivity home = openMyLeads();
            // Leaves My leads at once, before its query has answered.
            shadowOf(home).clickMenuItem(R.id.menuFloorPlan);
            // About two seconds of idling, 40 × 50 ms, gives the query time to finish and post its
            // result to a screen that is gone.
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        } finally {
            // The previous handler is restored in finally so later tests report crashes as usual.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void offlineScanReachesScanLeadAfterConnectivityChange() throws Exception {
        ContentValues scan = new ContentValues();
        scan.put("PERSON_NAME", "meena iyer");
        scan.put("COMPANY_NAME", "Iyer Pharma");
        scan.put("DESIGNATION", "Buyer");
        scan.put("EMAIL_ID", "meena@iyer.example");
        scan.put("MOBILE_NUMBER", "+919800000010");
        scan.put("USER_ORG_ID", ORG_ID);
        // Epoch seconds, the same value the remote check below looks for in CREATED_DATE.
        scan.put("CREATED_DATE", 1538900100);
        DatabaseAccess db = DatabaseAccess.getInstance(app);
        db.open();
        // The scan goes into the local SCANS table, which localRows counts afterwards.
        db.insertMyScanOrgInfo(scan);
        // The path is kept so that localRows can open the same file itself.
        localDb = db.database.getPath();
        db.close();

        connectivityChange();

        // Passes only when the lead arrived remotely with these values and the local SCANS queue
        // is empty, which shows it was sent and removed.
        StandIns.waitFor(() -> count("SELECT COUNT(*) FROM mmi.SCAN_LEAD WHERE ORG_ID = " + ORG_ID
                + " AND PERSON_NAME = 'meena iyer' AND COMPANY_NAME = 'Iyer Pharma' AND CREATED_DATE = 1538900100") == 1
                && localRows("SCANS") == 0);
    }

    @Test
    public void queuedPhotoIsUploadedAfterConnectivityChange() throws Exception {
        queuePhoto("card.png", true);

        connectivityChange();

        // The photo must be uploaded and also removed from the local IMAGEPATH queue.
        StandIns.waitFor(() -> StandIns.server().uploadedFiles().size() == 1 && localRows("IMAGEPATH") == 0);
        // The uploaded name is not the local "card.png"; it must start with MI_ and end with .jpg.
        assertTrue(StandIns.server().uploadedFiles().get(0).matches("MI_.*\\.jpg"));
    }

    @Test
    @Config(shadows = RealMediaBitmaps.class)
    public void serviceUploadsTheReadablePhotoAndKeepsTheUnreadableOnesQueued() throws Exception {
        // The readable photo sits between two whose files were never written, so a failure on one
        // path must not stop the others.
        queuePhoto("gone-1.png", false);
        queuePhoto("card.png", true);
        queuePhoto("gone-2.png", false);

        connectivityChange();

        assertOnlyTheReadablePhotoUploaded();
    }

    @Test
    @Config(shadows = RealMediaBitmaps.class)
    public void receiverUploadsTheReadablePhotoAndKeepsTheUnreadableOnesQueued() throws Exception {
        queuePhoto("gone-1.png", false);
        queuePhoto("card.png", true);
        queuePhoto("gone-2.png", false);
        // The receiver is driven directly instead of by broadcast, so no service is started on
        // this path.
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The upload step is called by hand after onReceive, and the outcome expected is the same
        // as on the service path.
        receiver.uploadImages();

        assertOnlyTheReadablePhotoUploaded();
    }

    @Test
    public void reminderForTodayPostsNotificationThatOpensTheConference() throws Exception {
        Bundle data = new Bundle();
        // The reminder time is now, so it falls on today.
        data.putSerializable("reminder", Calendar.getInstance());
        data.putString("content", "Quality control in the laboratory");
        data.putString("showActualDate", "07 October 2030 11:30 AM");
        // The same id comes back as the "id" extra of the tapped intent, as the next test checks.
        data.putInt("id", 2);
        // An explicit intent to ReminderReceiver with every value inside one Bundle extra named
        // "DATA".
        app.sendBroadcast(new Intent(app, ReminderReceiver.class).putExtra("DATA", data));
        ShadowLooper.idleMainLooper();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // Sending the content intent is what a tap does. The activity it starts is then read from
        // the application's shadow.
        posted.get(0).contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), tapped.getComponent().getClassName());

        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, tapped).setup().get();
        assertEquals("Quality control in the laboratory", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
        // The slot runs from the shown time to one hour later, so 11:30 AM gives "11:30 AM - 12:30
        // PM".
        assertEquals("11:30 AM - 12:30 PM", ((TextView) details.findViewById(R.id.tvTimeSlot)).getText().toString());
    }

    @Test
    public void tappingTheOlderOfTwoRemindersOpensThatReminder() throws Exception {
        // Two reminders, ids 2 and 3, are posted one after the other with the same shown date.
        for (int id = 2; id <= 3; id++) {
            Bundle data = new Bundle();
            data.putSerializable("reminder", Calendar.getInstance());
            data.putString("content", "Session " + id);
            data.putString("showActualDate", "07 October 2030 11:30 AM");
            data.putInt("id", id);
            app.sendBroadcast(new Intent(app, ReminderReceiver.class).putExtra("DATA", data));
            ShadowLooper.idleMainLooper();
        }

        // The notification posted with id 2 is tapped. It must still carry its own extras even
        // though the one with id 3 was posted after it.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2).contentIntent.send();
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("id", 0));
    }

    /** Queues a photo at this path of the files folder, written first when it is to be readable. */
    private void queuePhoto(String name, boolean readable) throws Exception {
        File photo = new File(app.getFilesDir(), name);
        // An unreadable photo is queued by path only, and its file is never created.
        if (readable) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A 40 × 30 PNG is written so the file can really be decoded.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ContentValues image = new ContentValues();
        // The path is stored in LOCALPATH as a file URI string.
        image.put("LOCALPATH", Uri.fromFile(photo).toString());
        DatabaseAccess db = DatabaseAccess.getInstance(app);
        db.open();
        db.insertMyImages(image);
        // The path is kept for localRows, which may run before any other test code sets it.
        localDb = db.database.getPath();
        db.close();
    }

    /**
     * Once every upload call has ended, the readable photo alone was uploaded, once, and only the
     * two unreadable ones are still queued.
     */
    private void assertOnlyTheReadablePhotoUploaded() throws Exception {
        // The dispatcher of the app's Retrofit OkHttpClient counts running and queued calls, which
        // tells the wait when every upload has ended.
        Dispatcher calls = ((OkHttpClient) ApplicationController.retrofit.callFactory()).dispatcher();
        // Waits for at least one upload and an idle dispatcher. Checking the counts any earlier
        // could pass while a second upload was still in flight.
        StandIns.waitFor(() -> StandIns.server().uploadedFiles().size() > 0 && calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        // Exactly one upload means the readable photo was sent once and neither missing file
        // produced an upload.
        assertEquals(1, StandIns.server().uploadedFiles().size());
        assertEquals(2, localRows("IMAGEPATH"));
    }

    /** MediaStore's own getBitmap, which reads the image; Robolectric's returns a blank bitmap for any URI. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaBitmaps {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // reflector with @Direct calls the real framework method instead of this shadow, so
            // the bitmap is decoded from the file and a missing file yields no image.
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }

    /** Lead kiran rao of the organisation, shown in "My leads"; returns that list. */
    private RecyclerView kiranRaoShown() throws Exception {
        // This lead has both e-mail and mobile set, unlike the placeholder test.
        sql("INSERT INTO mmi.SCAN_LEAD (ORG_ID, PERSON_NAME, DESIGNATION, COMPANY_NAME, LOCATION, EMAIL_ID, MOBILE_NUMBER, CREATED_DATE)"
                + " VALUES (" + ORG_ID + ", 'kiran rao', 'Chemist', 'Rao Labs', 'Pune', 'kiran@rao.example', '+919800000009', 1538900000)");
        RecyclerView list = openMyLeads().findViewById(R.id.rvMyScanList);
        StandIns.waitFor(() -> StandIns.rowItem(list, "Kiran Rao") != null);
        return list;
    }

    /** Home, then "My leads" from its menu. */
    private HomeActivity openMyLeads() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opens My leads through HomeActivity's menu, which starts the remote query.
        shadowOf(home).clickMenuItem(R.id.menuMyLeads);
        return home;
    }

    /** The system's connectivity broadcast reaches the manifest receiver; the service it starts is run. */
    private void connectivityChange() {
        // An implicit broadcast, so it reaches the receiver declared in the manifest.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The receiver must have started SendScanToServerService. Robolectric records the start
        // but does not run the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SendScanToServerService.class.getName(), started.getComponent().getClassName());
        // create() followed by startCommand with flags 0 and startId 1 runs the service's onCreate
        // and onStartCommand on this thread.
        Robolectric.buildService(SendScanToServerService.class, started).create().startCommand(0, 1);
    }

    /**
     * Rows of a table of the app's local database, read through a connection of the test's own:
     * the app's shared DatabaseAccess is opened and closed by the service's threads meanwhile.
     */
    private int localRows(String table) {
        // Opens a separate read-only connection, so counting never clashes with the app's
        // DatabaseAccess. localDb must already have been set by insertMyScanOrgInfo's test or by
        // queuePhoto.
        SQLiteDatabase local = SQLiteDatabase.openDatabase(localDb, null, SQLiteDatabase.OPEN_READONLY);
        try {
            return (int) DatabaseUtils.queryNumEntries(local, table);
        } finally {
            local.close();
        }
    }

    private static void sql(String statement) throws Exception {
        // Each statement gets a new connection, closed by try-with-resources, so nothing carries
        // over between calls.
        try (Connection con = DriverManager.getConnection(Constants.LEADS_DB_URL, Constants.LEADS_DB_USER, Constants.LEADS_DB_PASSWORD)) {
            con.createStatement().execute(statement);
        }
    }

    private static int count(String query) throws Exception {
        try (Connection con = DriverManager.getConnection(Constants.LEADS_DB_URL, Constants.LEADS_DB_USER, Constants.LEADS_DB_PASSWORD);
             Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            // A COUNT(*) query returns exactly one row, and its first column is the count.
            rs.next();
            return rs.getInt(1);
        }
    }
}

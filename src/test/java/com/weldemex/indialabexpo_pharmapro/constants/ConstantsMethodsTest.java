/*
 * Checks ConstantsMethods under Robolectric: server timestamps render as a day and a time in a
 * fixed zone, the shared progress dialog can be cancelled when absent, twice and from a worker
 * thread, and an offline check shows at most one no-internet dialog, and only from the variant
 * that reports.
 */
package com.weldemex.indialabexpo_pharmapro.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConstantsMethodsTest {

    /**
     * Kept so that tearDown restores it, because TimeZone.setDefault changes the zone for every
     * later test in the JVM.
     */
    private TimeZone timeZone;

    @Before
    public void setUp() {
        timeZone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+05:30, the offset in the test strings, so 10:15:30+0530 stays 10:15
        // AM on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void serverTimestampIsFormattedAndEmptyIsAccepted() {
        assertEquals("06 Oct 2018", ConstantsMethods.convertStringToDateString("2018-10-06T10:15:30.000+0530"));
        assertEquals("06 Oct 2018 10:15 AM", ConstantsMethods.convertStringToDateStringFull("2018-10-06T10:15:30.000+0530"));
        assertEquals("", ConstantsMethods.convertStringToDateString(""));
    }

    @Test
    public void progressDialogCancelIsSafeTwiceAndFromWorkerThread() throws Exception {
        // No dialog has been shown yet, so these two calls check that cancelling with nothing
        // open, twice in a row, does not throw.
        ConstantsMethods.cancleProgessDialog();
        ConstantsMethods.cancleProgessDialog();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConstantsMethods.showProgessDialog(activity, "Loading...");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The cancel runs off the main thread. It is joined before the main-thread cancel and the
        // looper idle, so any work it posted runs before the check.
        Thread worker = new Thread(ConstantsMethods::cancleProgessDialog);
        worker.start();
        worker.join();
        ConstantsMethods.cancleProgessDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineShowsOneNoInternetDialogOnlyWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null active network makes the activity's ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertFalse(ConstantsMethods.isConnectedWithoutMessage(activity));
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        assertFalse(ConstantsMethods.isConnected(activity));
        // Two failing checks but only one shown dialog, so repeated calls must not stack dialogs.
        assertFalse(ConstantsMethods.isConnected(activity));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

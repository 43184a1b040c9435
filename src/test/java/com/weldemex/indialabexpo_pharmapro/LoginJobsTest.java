package com.weldemex.indialabexpo_pharmapro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.white.easysp.EasySP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event choice, the four logins and the home pages, driven through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        StandIns.server().reset();
        // The SMS permissions the login screens ask for are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
    }

    @Test
    public void eventChoiceStoresTheEventAndOpensStepOneOrPreRegistration() {
        Activity select = Robolectric.buildActivity(SelectEventActivity.class).setup().get();
        select.findViewById(R.id.btnPharmaPro).performClick();
        assertTrue(EasySP.init(select).getBoolean("ispharmaproexpo"));
        // next() takes this intent off the queue, so the following click's intent is the next one
        // taken.
        assertEquals(LoginPreviousActivity.class.getName(), next().getComponent().getClassName());

        select.findViewById(R.id.btnPreRegIndiaPharma).performClick();
        Intent preRegistration = next();
        assertEquals(PreRegistrationActivity.class.getName(), preRegistration.getComponent().getClassName());
        assertTrue(preRegistration.getStringExtra("india_pharma_visitor").startsWith("http://www.event-portal.example/"));
        // Clicked after the PharmaPro button, so the false value shows the pre-registration button
        // overwrote the flag the first click set.
        assertFalse(EasySP.init(select).getBoolean("ispharmaproexpo"));
    }

    @Test
    public void eventTypeChoiceStoresTheSecondEvent() {
        Activity type = Robolectric.buildActivity(SelectUserTypeActivity.class).setup().get();
        type.findViewById(R.id.tv_pharma_pro).performClick();
        // The flag is only checked after Continue, the click that opens SelectEventActivity.
        type.findViewById(R.id.llContinue).performClick();
        assertTrue(EasySP.init(type).getBoolean("ispharmaproexpo"));
        assertEquals(SelectEventActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void passwordLoginReachesHomeShowingExhibitors() throws Exception {
        // Goes through stepOne with the default PharmaPro event button, then the password, the
        // success dialog and the home screen.
        HomeActivity home = logIn("+919810000001", "secret1");
        assertEquals("asha verma", EasySP.init(home).getString("username"));
        assertTrue(adapter(home, R.id.rvExhibitors).getItemCount() > 0);
        // A visitor's home has no "My leads".
        assertFalse(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuMyLeads).isVisible());
    }

    @Test
    public void betaFairExhibitorKeepsTheChosenEventAndGetsMyLeads() throws Exception {
        // sunil kapoor is tagged for the Beta Trade Fair, and his organisation (103) exhibits only there.
        Activity login = stepOne(R.id.btnIndiaPharma, "+919810000021", false);
        type(login, R.id.txtPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        assertFalse(EasySP.init(login).getBoolean("ispharmaproexpo"));
        assertTrue(EasySP.init(login).getBoolean("isExhibitor"));
    }

    @Test
    public void loginScreenRotatedWhileTheLoginIsUnderwayIgnoresTheLateAnswer() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver to a subscriber land in this list, so an answer reaching
        // the destroyed screen is caught instead of only logged.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Activity login = stepOne("+919810000001", false);
            type(login, R.id.txtPassword, "secret1");
            login.findViewById(R.id.btnLogin).performClick();
            // Destroys and rebuilds the screen while the login request is still out.
            login.recreate();
            // Forty rounds of 50 ms, about two seconds of real time, run whatever the main looper
            // has queued, so the late answer has time to come back and be handled.
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        } finally {
            // Restores RxJava's default handling so later tests are not affected by this list.
            RxJavaPlugins.setErrorHandler(null);
        }
        // Compared to an empty list rather than checked for size, so a failure prints the errors
        // themselves.
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void splashGoesStraightHomeWhenLoggedIn() throws Exception {
        // Stored before the splash starts, since the splash chooses its route from this flag.
        EasySP.init(RuntimeEnvironment.getApplication()).putBoolean("isLogin", true);
        assertEquals(HomeActivity.class.getName(), splashOpens());
    }

    @Test
    public void splashOpensTheEventChoiceWhenNotLoggedIn() throws Exception {
        assertEquals(SelectEventActivity.class.getName(), splashOpens());
    }

    @Test
    public void splashLeftWithBackDuringItsWaitOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed and the activity is then paused, stopped and destroyed while the splash
        // is still waiting to route.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Three seconds of real time pass before the main looper's queue is run, so a route still
        // pending would fire here; no started activity means none did.
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void otpCheckboxOpensTheOtpScreenWhoseGetOtpShowsTheCodeField() throws Exception {
        Activity login = stepOne("+919810000001", false);
        ((android.widget.CheckBox) login.findViewById(R.id.chkLoginWithOtp)).setChecked(true);
        Intent intent = next();
        assertEquals(LoginwithOTPActivity.class.getName(), intent.getComponent().getClassName());
        Activity otp = Robolectric.buildActivity(LoginwithOTPActivity.class, intent).setup().get();
        // The code field stays hidden until Get OTP is tapped.
        assertEquals(View.GONE, otp.findViewById(R.id.rlOTP).getVisibility());
        otp.findViewById(R.id.tvGetOTP).performClick();
        assertEquals(View.VISIBLE, otp.findViewById(R.id.rlOTP).getVisibility());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheErrorDialog() throws Exception {
        Activity login = stepOne("+919810000001", false);
        type(login, R.id.txtPassword, "wrong-one");
        login.findViewById(R.id.btnLogin).performClick();
        // The error dialog comes only after the server rejects the password, so it is waited for
        // before its title is read.
        StandIns.waitFor(() -> showing(SweetAlertDialog.ERROR_TYPE) != null);
        assertEquals("Unauthorized", title(showing(SweetAlertDialog.ERROR_TYPE)));
    }

    @Test
    public void otpFromTheSmsFillsThePasswordAndLogsIn() throws Exception {
        String phone = "+919810000002";
        Activity login = stepOne(phone, true);
        String otp = StandIns.server().lastOtp(phone);
        assertNotNull(otp);
        // The broadcast carries the extras the telephony stack sends with a received SMS: an array
        // of PDUs and their format.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("Your login code is " + otp)})
                .putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Runs the SMS receiver, which writes the code into the password field.
        ShadowLooper.idleMainLooper();
        assertEquals(otp, ((EditText) login.findViewById(R.id.txtPassword)).getText().toString());
        login.findViewById(R.id.btnLogin).performClick();
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void googleAccountLogsInThroughTheServer() throws Exception {
        Activity previous = Robolectric.buildActivity(LoginPreviousActivity.class).setup().get();
        // The sign-in button passes clicks on its inner button to the listener.
        ((ViewGroup) previous.findViewById(R.id.btnLoginWithGoogle)).getChildAt(0).performClick();
        // Captures the sign-in intent the button started for a result, so receiveResult below can
        // answer that request.
        Intent signIn = shadowOf(previous).getNextStartedActivityForResult().intent;
        // The middle part of the token, base64url without padding, holds JSON with the email,
        // between the "h." and ".s" parts.
        String payload = Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"email\":\"priya.nair@exhibitor.example.com\"}".getBytes(StandardCharsets.UTF_8));
        // Built from JSON; expirationTime is the current time in seconds plus 3600, an hour ahead.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g1\",\"tokenId\":\"h." + payload + ".s\","
                + "\"email\":\"priya.nair@exhibitor.example.com\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"g1\"}");
        // The result carries the account and a success status under the keys the sign-in result is
        // read from.
        shadowOf(previous).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(EasySP.init(previous).getBoolean("google"));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void signedUpUserCanLogIn() throws Exception {
        Activity previous = Robolectric.buildActivity(LoginPreviousActivity.class).setup().get();
        previous.findViewById(R.id.btnSignUp).performClick();
        // next() is the intent the Sign Up button started.
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class, next()).setup().get();
        type(signUp, R.id.txtFirstName, "tara");
        type(signUp, R.id.txtLastName, "sen");
        type(signUp, R.id.txtCompanyName, "Sen Labs");
        type(signUp, R.id.txtEmailId, "tara.sen@example.com");
        type(signUp, R.id.txtPassword, "secret9");
        type(signUp, R.id.txtConfirmPassword, "secret9");
        signUp.findViewById(R.id.btnRegister).performClick();
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        // After the success dialog is confirmed, the sign-up screen finishes itself.
        assertTrue(signUp.isFinishing());

        // The new account logs in with its email as the username.
        logIn("tara.sen@example.com", "secret9");
    }

    @Test
    public void homeMenuOpensEveryPage() throws Exception {
        final HomeActivity home = logIn("+919810000003", "secret1");
        // This account's home shows My leads, unlike the visitor's in
        // passwordLoginReachesHomeShowingExhibitors.
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuMyLeads).isVisible());
        open(home, R.id.menuMyScans, "My scans");
        // Waits for this page's answer, an error dialog or the scan list's adapter, before the
        // next menu item replaces the page.
        StandIns.waitFor(() -> showing(SweetAlertDialog.ERROR_TYPE) != null || adapter(home, R.id.rvMyScanList) != null);
        open(home, R.id.menuMyLeads, "My leads");
        // My leads is left only once its progress dialog is gone.
        StandIns.waitFor(() -> !progressShowing());
        open(home, R.id.menuFloorPlan, "Floor plan");
        open(home, R.id.menuAboutEvent, "About the event");
        open(home, R.id.menuVenue, "Venue");
        open(home, R.id.menuExhibitors, "Exhibitors");
        StandIns.waitFor(() -> adapter(home, R.id.rvExhibitors) != null);
        // Parallel arrays: the item at index i must start the activity at the same index.
        int[] screens = {R.id.menuWhoScannedMe, R.id.menuScannedExhibitors, R.id.menuProfile, R.id.menuBuyerSellerForum};
        Class<?>[] opened = {MyViewersListActivity.class, MyScansActivity.class, UserInfoActivity.class, BuyerSellerForumRegLinkAcitivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertTrue(shadowOf(home).clickMenuItem(screens[i]));
            assertEquals(opened[i].getName(), next().getComponent().getClassName());
        }
    }

    // ---- helpers ----

    private static void open(HomeActivity home, int menuId, String page) {
        assertTrue(shadowOf(home).clickMenuItem(menuId));
        // Fails on a missing tag too, since findFragmentByTag then returns null and getView
        // throws.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(page).getView());
    }

    private static RecyclerView.Adapter<?> adapter(Activity activity, int id) {
        // Null until the screen has set an adapter, which the waits use as the sign that a list
        // has loaded.
        return ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    /** Password login from the event choice to the home screen, its exhibitors loaded. */
    private static HomeActivity logIn(String username, String password) throws Exception {
        Activity login = stepOne(username, false);
        type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        confirm(SweetAlertDialog.SUCCESS_TYPE);
        // next() is the intent started once the success dialog was confirmed.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next()).setup().get();
        // Returns only after the exhibitors list has its adapter.
        StandIns.waitFor(() -> adapter(home, R.id.rvExhibitors) != null);
        return home;
    }

    private static Activity stepOne(String username, boolean otp) throws Exception {
        // Defaults to the PharmaPro event button.
        return stepOne(R.id.btnPharmaPro, username, otp);
    }

    /** Event choice (its button) and LoginPreviousActivity's step 1; returns the LoginActivity it opens. */
    private static Activity stepOne(int event, String username, boolean otp) throws Exception {
        // The event click stores the event and starts LoginPreviousActivity, whose intent is taken
        // and built on the next line.
        Robolectric.buildActivity(SelectEventActivity.class).setup().get().findViewById(event).performClick();
        Activity previous = Robolectric.buildActivity(LoginPreviousActivity.class, next()).setup().get();
        type(previous, R.id.txtUserName, username);
        ((android.widget.CheckBox) previous.findViewById(R.id.chkLoginWithOtp)).setChecked(otp);
        previous.findViewById(R.id.btnNext).performClick();
        // Next waits on the server, so the started activity is only peeked at until it appears;
        // peeking leaves it in the queue for next().
        StandIns.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = next();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Starts the splash screen and returns the class name of the screen it routes to. */
    private static String splashOpens() throws Exception {
        // setup() runs the splash through create, start and resume; the routing it starts is then
        // read from the queue.
        Robolectric.buildActivity(SplashActivity.class).setup();
        StandIns.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next().getComponent().getClassName();
    }

    private static Intent next() {
        // Removes the intent it returns from the queue, so each call takes the next started
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static SweetAlertDialog showing(int type) {
        // Only the most recent dialog is looked at, so an older dialog still on screen is not
        // found.
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a SweetAlertDialog, showing and of the asked type.
        return d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlerType() == type ? (SweetAlertDialog) d : null;
    }

    private static boolean progressShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlerType() == SweetAlertDialog.PROGRESS_TYPE;
    }

    private static String title(Dialog d) {
        // The title view's id comes from the SweetAlert library's own resources, not the app's.
        return ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    /** Waits for a dialog of the type and presses its confirm button. */
    private static void confirm(int type) throws Exception {
        StandIns.waitFor(() -> showing(type) != null);
        // Looked up again after the wait, so the click goes to the dialog that is showing now.
        showing(type).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Runs the work the confirm click posted, such as the next screen being started.
        ShadowLooper.idleMainLooper();
    }

    /** A GSM SMS-DELIVER PDU (UCS-2 text) as the radio hands it to SMS_RECEIVED. */
    private static byte[] deliverPdu(String text) {
        // UTF-16BE gives two bytes per character: "Your login code is 1234", 23 characters,
        // becomes 46 bytes.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        // Fixed header bytes, then the user-data length as the last byte, which comes from
        // ud.length.
        byte[] head = {0x00, 0x04, 0x05, (byte) 0x81, 0x21, 0x43, (byte) 0xF5, 0x00, 0x08,
                (byte) 0x81, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, (byte) ud.length};
        // The PDU is the header followed directly by the text bytes.
        byte[] pdu = new byte[head.length + ud.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(ud, 0, pdu, head.length, ud.length);
        return pdu;
    }
}

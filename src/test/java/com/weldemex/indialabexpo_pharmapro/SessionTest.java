/*
 * Robolectric tests for a session the server no longer accepts: each logs in, overwrites stored
 * tokens in EasySP, builds HomeActivity so its exhibitor list call is sent, then inspects the
 * preferences and the started activities. The first test checks that the replacement token works
 * by sending it with a plain OkHttpClient. The second checks that the session values are cleared
 * and SelectEventActivity is started in a new, cleared task.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.white.easysp.EasySP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Myinterceptor on a screen's call when the server no longer knows the access token: refreshed
 * with the refresh token and replayed, or, when that is unknown too, the forced logout.
 * HomeActivity (the screen used) clears ApplicationController.isShowLoginScreen, so the order of
 * the tests does not matter.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * The same preferences the app reads, so values written here are what its calls send.
     */
    private EasySP sp;

    @Before
    public void setUp() {
        StandIns.server().reset();
        sp = EasySP.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unknownAccessTokenIsRefreshedAndTheCallReplayed() throws Exception {
        StandIns.logIn("asha.verma@visitor.example.com", "secret1");
        // Replaces only the access token, so the refresh token from the login stays valid.
        sp.putString("token", "Bearer expired");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView exhibitors = home.findViewById(R.id.rvExhibitors);
        // A filled list shows the rejected call succeeded after the refresh and replay.
        StandIns.waitFor(() -> exhibitors.getAdapter() != null && exhibitors.getAdapter().getItemCount() > 0);

        String token = sp.getString("token");
        assertNotEquals("Bearer expired", token);
        // The stored header value is one the server accepts as it is.
        Request me = new Request.Builder().url(Constants.BASE_ENDPOINT + "user").header("Authorization", token).build();
        // A plain client without the app's interceptor is used, so a 200 proves the stored value
        // is accepted as it is.
        assertEquals(200, new OkHttpClient().newCall(me).execute().code());
    }

    @Test
    public void unknownRefreshTokenTooLogsOutToTheEventChoice() throws Exception {
        StandIns.logIn("priya.nair@exhibitor.example.com", "secret1");
        sp.putString("token", "Bearer expired");
        // With both tokens unknown, the refresh fails as well.
        sp.putString("refreshToken", "Bearer expired");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The logout starts its activity from the application, so the application's shadow is
        // polled instead of the screen's.
        StandIns.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectEventActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask checks only these two flags and ignores any others that are set.
        assertEquals(flags, intent.getFlags() & flags);
        assertFalse(sp.getBoolean("isLogin"));
        assertEquals("", sp.getString("token"));
        assertEquals("", sp.getString("refreshToken", ""));
        assertEquals("", sp.getString("userInfo"));
        // The defaults of -1 make a result of 0 show that the ids were written as 0, not removed.
        assertEquals(0, sp.getLong("userId", -1));
        assertEquals(0, sp.getLong("userOrgId", -1));
        assertFalse(sp.getBoolean("isExhibitor"));
        // isScanShow is expected to read true after logout.
        assertTrue(sp.getBoolean("isScanShow"));
    }
}

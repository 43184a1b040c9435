package com.weldemex.indialabexpo_pharmapro;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.api.LoginApi;
import com.weldemex.indialabexpo_pharmapro.api.UserApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.TokenPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserInfoPojo;
import com.white.easysp.EasySP;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.Callable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.server.EventServer;

/**
 * The event server stand-in, started once per test JVM at the "expo.server" setting, a logged-in
 * session for screens past the login, and a wait helper.
 */
public final class StandIns {
    private static EventServer server;

    private StandIns() {
    }

    public static synchronized EventServer server() {
        if (server == null) {
            try {
                server = EventServer.start(URI.create(System.getProperty("expo.server")).getPort());
            } catch (Exception e) {
                throw new IllegalStateException("event server stand-in did not start", e);
            }
        }
        return server;
    }

    /**
     * Logs in to the Beta Trade Fair (analyticaprod070918) with the app's own LoginApi and UserApi
     * against the stand-in, and stores what LoginPreviousActivity's password login stores.
     */
    public static void logIn(String username, String password) {
        LoginApi loginApi = new Retrofit.Builder().baseUrl(Constants.BASE_ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(LoginApi.class);
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        String step1 = loginApi.getStep1Token(user).blockingGet().getAccessToken();
        JsonObject pass = new JsonObject();
        pass.addProperty("password", password);
        TokenPojo tokens = loginApi.getLoginWithPassword("Bearer " + step1, "analyticaprod070918", pass).blockingGet();

        EasySP sp = EasySP.init(RuntimeEnvironment.getApplication());
        sp.putBoolean("ispharmaproexpo", false);
        sp.putString("token", "Bearer " + tokens.getToken());
        sp.putString("refreshToken", "Bearer " + tokens.getRefreshToken());
        UserInfoPojo info = ApplicationController.retrofit.create(UserApi.class).getUserInformation().blockingGet();
        sp.put("userInfo", new Gson().toJson(info));
        sp.putString("username", info.getFirstName() + " " + info.getLastName());
        sp.put("userId", Long.valueOf(info.getId()));
        if (info.getOrganizationPojo() != null) {
            sp.putLong("userOrgId", info.getOrganizationPojo().getId());
            sp.putBoolean("isExhibitor", info.getOrganizationPojo().getTags().contains("analyticaprod070918"));
        }
        sp.putBoolean("isLogin", true);
    }

    /** Runs the main looper until the condition holds, giving background threads (Rx, OkHttp) time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(50);
        }
    }

    /** Whether the app's latest dialog is a showing SweetAlertDialog with this title. */
    public static boolean dialogTitled(String title) {
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
    }

    /** Waits for the dialog with this title and presses its confirm button. */
    public static void pressOk(String title) throws Exception {
        waitFor(() -> dialogTitled(title));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown row of a RecyclerView holding a TextView with exactly this text, or null. */
    public static View rowItem(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (findText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        return null;
    }

    /** The TextView with exactly this text in the view tree, or null. */
    public static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

package com.weldemex.indialabexpo_pharmapro.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.indialabexpo_pharmapro.StandIns;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import standin.server.EventServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app under Robolectric from an activity (SplashActivity by default),
 * follows every activity the app starts by itself, and prints the visible texts of each screen on
 * the way, writing a PNG of each (png-1.png, png-2.png, ...; the screen it ends on as png). Not part of the test suite (its name does not end in Test).
 * Arguments: [activity class] [png file] [extra=value | extra:int=1 | extra:long=1 | extra:boolean=true ...]
 * [--login=username:password] (a session of that user, as the password login leaves it).
 * The event server stand-in is started here unless -Dexpo.server names a running one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppRunner {
    public static void main(String[] args) throws Exception {
        if (System.getProperty("expo.server") == null) {
            int port = Integer.parseInt(System.getProperty("expo.port", "8080"));
            EventServer.start(port);
            System.setProperty("expo.server", "http://127.0.0.1:" + port + "/events/api/");
        }
        System.setProperty("runner.args", String.join("\u0000", args));
        Result r = new JUnitCore().run(AppRunner.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        String joined = System.getProperty("runner.args", "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0000");
        String name = args.length > 0 ? args[0] : "com.weldemex.indialabexpo_pharmapro.SplashActivity";
        String png = args.length > 1 ? args[1] : "screen.png";
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, (Class<? extends Activity>) Class.forName(name));
        for (int i = 2; i < args.length; i++) {
            if (args[i].startsWith("--login=")) {
                String[] login = args[i].substring(8).split(":", 2);
                StandIns.logIn(login[0], login[1]);
            } else {
                putExtra(intent, args[i]);
            }
        }
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        // Follow the app's own navigation: each activity it starts is opened in turn, and each
        // screen on the way is shown.
        int step = 1;
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(100);
                continue;
            }
            if (next.getComponent() == null) {
                System.out.println("ASKED " + next.getAction());
                continue;
            }
            show(activity, png.replaceAll("\\.png$", "") + "-" + step++ + ".png");
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            end = System.currentTimeMillis() + 6000;
        }
        show(activity, png);
    }

    private static void show(Activity activity, String png) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + activity.getClass().getName());
        print(root);
        save(root, png);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            System.out.println("DIALOG");
            print(d);
            save(d, png.replaceAll("\\.png$", "") + "-dialog.png");
        }
    }

    private static void putExtra(Intent intent, String arg) {
        String key = arg.substring(0, arg.indexOf('='));
        String value = arg.substring(arg.indexOf('=') + 1);
        if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
        else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
        else if (key.endsWith(":boolean")) intent.putExtra(key.substring(0, key.length() - 8), Boolean.parseBoolean(value));
        else intent.putExtra(key, value);
    }

    private static void save(View v, String file) throws Exception {
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return;
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + file);
    }

    /** Prints each visible text (a hint in brackets where a field is empty). */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv.getText().length() > 0) System.out.println("  " + tv.getText());
            else if (tv.getHint() != null) System.out.println("  [" + tv.getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}

/*
 * Plays a slide-down animation on the main layout, waits 2500 ms, sets the "isIntro" preference to
 * true, and routes by the "isLogin" preference. A logged-in user goes to HomeActivity; anyone else
 * goes to SelectEventActivity. Either way the splash finishes itself, so Back does not return to
 * it. The class also holds a camera-permission helper, and a result handler that shows the
 * "scanned_info" extra for request code 100 as a toast.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.white.easysp.EasySP;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    LinearLayout llMain;
    ImageView imgLogo;
    /**
     * Request code passed with the camera permission request, so the permission answer can be told
     * apart by this value.
     */
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x1;
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        getControls();
    }

    private void getControls() {
        Animation slidedownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_donw);

        llMain.startAnimation(slidedownAnimation);
        // The 2500 ms wait runs on a worker thread so the animation keeps playing. getData then
        // runs on that same worker thread. If the thread is interrupted, as onDestroy does, no
        // navigation happens.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                    getData();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onDestroy() {
        thread.interrupt();
        super.onDestroy();
    }

    /**
     * finish is called before startActivity; the new activity still launches, and the splash is
     * removed from the back stack.
     */
    private void getData() {

        EasySP.init(this).putBoolean("isIntro", true);

        boolean isLoggedIn = EasySP.init(this).getBoolean("isLogin");
        if (isLoggedIn) {
            finish();
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        } else {
            finish();
            startActivity(new Intent(this, SelectEventActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Concatenating with "" turns a missing extra into the text "null" instead of
                // throwing.
                Toast.makeText(this, "" + data.getStringExtra("scanned_info"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when the camera permission is already granted. Otherwise it asks for it and
     * returns false at once, and the user's answer arrives later under
     * REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }
}

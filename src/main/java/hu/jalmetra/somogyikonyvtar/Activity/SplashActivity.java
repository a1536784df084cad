/*
 * Extends the shared splash screen. It asks for notification permission once created and registers
 * its inherited progressReceiver for "receiver" broadcasts each time it resumes.
 */
package hu.jalmetra.somogyikonyvtar.Activity;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class SplashActivity extends hu.jalmetra.EContentViewer.Activity.SplashActivity {

    public static final String TAG = "MySplashActivity";

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getNotificationPermission();
    }

    public void getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // Asks only on API 33 and above and only when the permission is not yet
                    // granted, using request code 1. Any exception is swallowed, so startup
                    // continues.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered on the application context. From API 33 the call takes an export flag,
            // here RECEIVER_EXPORTED.
            getApplicationContext().registerReceiver(progressReceiver, new IntentFilter("receiver"), RECEIVER_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(progressReceiver, new IntentFilter("receiver"));
        }
    }
}

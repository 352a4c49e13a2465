/*
 * Loads an interstitial ad into a static field and checks storage access, then opens FirstActivity
 * after a delay. The delayed start begins either in onCreate, when write access is already held,
 * or in onRequestPermissionsResult, when the request is granted; a denial shows a toast and closes
 * the app.
 */
package com.mx.oblenex.player.free;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the interstitial ad and opens FirstActivity after a delay, but only once storage access is
 * granted.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Static, so the loaded ad outlives this screen as SplashScreenActivity.interstitialAd.
     */
    public static InterstitialAd interstitialAd;


    void startMainAfterDelay() {
        // The 3000 ms wait runs off the UI thread, and only the navigation hops back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    SplashScreenActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent mainIntent = new Intent(SplashScreenActivity.this,
                                    FirstActivity.class);
                            startActivity(mainIntent);
                            // finish removes the splash, so back from FirstActivity does not
                            // return here.
                            finish();
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().
                getString(R.string.interstitial_ad_unit_id));
        // The ad loads before the permission check, so it can load during the delay.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Below API 23 permissions are granted at install, so no request is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission
                    .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.
                    WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new
                        String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 1);
            }
        }
        int checkWriteStoragePermission = checkCallingOrSelfPermission(Manifest.
                permission.WRITE_EXTERNAL_STORAGE);
        int recheckWriteStoragePermission = checkCallingOrSelfPermission(Manifest.
                permission.WRITE_EXTERNAL_STORAGE);
        // The delayed start begins here only when write access is already held; otherwise the
        // request result below decides.
        if (checkWriteStoragePermission == PackageManager.PERMISSION_GRANTED &&
                recheckWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            startMainAfterDelay();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result, read access, is checked; an empty result array counts as
                // a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startMainAfterDelay();
                } else {
                    Toast.makeText(this, "Please Allow Permission", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
    }
}

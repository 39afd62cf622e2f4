package com.adsactivity.module;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Splash template: shows the app name for a moment (no ads here), then calls startMainActivity()
 * and finishes.
 */
public class AdsLoadingActivity extends Activity {
    private static final int SPLASH_TIME = 1000;
    private Handler mHandler;
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                startMainActivity();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        name.setGravity(Gravity.CENTER);
        setContentView(name);
        mHandler = new Handler();
        mHandler.postDelayed(mEnd, SPLASH_TIME);
    }

    /** Called when the splash ends; subclasses open the main screen. */
    protected void startMainActivity() {
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mEnd);
        super.onDestroy();
    }
}

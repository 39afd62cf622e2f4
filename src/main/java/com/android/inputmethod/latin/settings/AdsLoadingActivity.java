/*
 * Plugs the shared ad loading screen into this app: when that screen calls startMainActivity, it
 * opens SettingsActivity.
 */
package com.android.inputmethod.latin.settings;

import android.content.Intent;
import android.os.Bundle;

public class AdsLoadingActivity extends  com.adsactivity.module.AdsLoadingActivity {

   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startMainActivity() {
		Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
		startActivity(intent);
    }
    

}

package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's home screen: shows the settings preference screen.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();
    }
}

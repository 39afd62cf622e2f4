/*
 * Shows the testmain layout and does nothing else.
 */
package com.android.keyboard.no_used;

import android.app.Activity;
import android.os.Bundle;

import com.android.keyboard.theme.R;

public class TestActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testmain);
	}
}

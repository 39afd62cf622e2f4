/*
 * Shows the progress of a font scan and lets the user cancel it. Results found so far are saved
 * when the scan is cancelled. A static listener, set before the activity starts, is told with
 * package "-1" when the scan ends or is cancelled. The activity then finishes.
 */
package com.android.keyboard.scanfonts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.keyboard.theme.R;

import java.util.List;

public class ScanTtfFontsDialog extends Activity{
	/**
	 * Static, so it is shared by all instances and stays set until replaced.
	 */
	public static ScanTtf.OnScanListener mListener = null;
	private ScanTtf mScanTtf = null;
	/**
	 * Keeps finish from being called twice, since both the cancel button and the end-of-scan
	 * update call exit.
	 */
	private boolean mExit = false;
	public static void setOnFinishedListener(ScanTtf.OnScanListener listener) {
		mListener = listener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_ttf);
		String type = "";
		mExit = false;
		if (getIntent() != null) {
			type = getIntent().getStringExtra("scantype");
		}
		mScanTtf = ScanTtf.getInstance(this);
		Button btn = (Button)findViewById(R.id.cancel);
		final String type2 = type;
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A "simple" scan saves the flip fonts found so far under their own key. Any other
				// type, including a missing one, saves the SD card fonts found so far.
				if (type2 != null  && type2.equalsIgnoreCase("simple")) {
                    mScanTtf.saveTtfResult(getBaseContext(),"scan_ttf_fonts_flipfont", mScanTtf.getFlipFonts());
				} else {
					mScanTtf.saveTtfResult(getBaseContext(),"scan_ttf_fonts", mScanTtf.getFonts());
				}
				mScanTtf.cancel();
				if (mListener != null) {
					mListener.onUpdate(null, "-1");
				}
				exit();
			}
			
		});
		
		 mScanTtf.setUpdateListener(new ScanTtf.OnScanListener() {
			public void onUpdate(List<TtfFontInfo> fonts, String pkg) {
				// "-1" marks the end of the scan. Any other value is a package in progress, and
				// fonts must then be non-null for the count.
				if (pkg.equalsIgnoreCase("-1")) {
					if (mListener != null) {
						mListener.onUpdate(null, "-1");
					}
					exit();
				} else {
					String result = "Find out " + fonts.size() +" font files." ;
					setCurrentPkg(pkg);
					setFindResult(result);
				}
			}
			
 		 });
		// A missing "scantype" extra leaves type null, and it is passed on as is.
		mScanTtf.startScan(type);
	}
	
	  private void setCurrentPkg(String pkg) {
	        TextView ttffile = (TextView) this.findViewById(R.id.ttffile);
	        if (ttffile != null) {
	            ttffile.setText(pkg);
	        }
	    }
	  private void setFindResult(String result) {
	        TextView text = (TextView) this.findViewById(R.id.scanresult);
	        if (text != null) {
	        	text.setText(result);
	        }
	    }
	
    private void exit() {
        if (!mExit) {
            finish();
        }
        mExit = true;
    }
}

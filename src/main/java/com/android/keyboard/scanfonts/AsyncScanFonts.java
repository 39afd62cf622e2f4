/*
 * Keeps one shared scanner for the process, created from the first caller's context. Each scan
 * request installs a listener that forwards every update to the caller. On the "-1" package value
 * it also toasts how many flip fonts were found.
 */
package com.android.keyboard.scanfonts;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * Asynchronous font scan
 */
public class AsyncScanFonts {
	private static ScanTtf mScanTtf = null ;
	public static  ScanTtf getScanTtf() {
		return mScanTtf;
	}
    public static void startScanFont(final Context context, String type, final ScanTtf.OnScanListener l) {
        // Created only once; later calls reuse the scanner and ignore their own context for
        // creation.
        if (mScanTtf == null) {
             mScanTtf = ScanTtf.getInstance(context);
        }
        mScanTtf.setUpdateListener(new ScanTtf.OnScanListener() {
        	@Override
        	public void onUpdate(List<TtfFontInfo> fonts, String pkg) {
        		// The caller's listener gets each update first and must not be null.
        		l.onUpdate(fonts, pkg);
                if (pkg.equalsIgnoreCase("-1") && mScanTtf.getFlipFonts() != null) {
            		String result = "Find out " + mScanTtf.getFlipFonts().size() +" font files." ;
        			Toast toast =  Toast.makeText(context,result, Toast.LENGTH_SHORT);
                	toast.show();
                }
        	}
        	
         });
         mScanTtf.startScan(type);
	}
}

/*
 * Finds TTF fonts on a background thread and reports them to one listener on the main thread.
 * Fonts come from installed packages that hold .ttf files under their "fonts" assets, and for a
 * full scan also from files anywhere on external storage. Each scan runs on its own thread and
 * checks mThread at each step, so cancel() or a newer scan stops it. Found fonts collect in two
 * lists under this object's lock, and the getters hand out copies. A scan that finishes without
 * being replaced saves the lists through saveTtfResult.
 */
package com.android.keyboard.scanfonts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Font scanner, run on a background thread. A flip-font package is an installed app whose
 * assets/fonts/ folder holds .ttf files; they are listed as (package, "fonts/<file>"). The full
 * scan also walks the external storage for .ttf files, listed as ("", absolute path).
 * Progress goes to the listener on the main thread, then "-1" once the results are saved to
 * "scan_ttf_fonts_flipfont" (and "scan_ttf_fonts" for a full scan).
 */
public class ScanTtf {
	public interface OnScanListener {
		void onUpdate(List<TtfFontInfo> fonts, String pkg);
	}

	/**
	 * One scanner per process, so every screen sees and cancels the same scan.
	 */
	private static ScanTtf sInstance = null;
	private final Context mContext;
	/**
	 * Bound to the main looper, so listener updates always run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnScanListener mListener = null;
	/**
	 * Both lists are replaced, never cleared, when a scan starts, and every read or write holds
	 * this object's lock.
	 */
	private List<TtfFontInfo> mFlipFonts = new ArrayList<TtfFontInfo>();
	private List<TtfFontInfo> mFonts = new ArrayList<TtfFontInfo>();
	// The running scan; cancel() or a new scan clears or replaces it and the old one stops.
	private volatile Thread mThread = null;

	private ScanTtf(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ScanTtf getInstance(Context context) {
		if (sInstance == null)
			sInstance = new ScanTtf(context);
		return sInstance;
	}

	public void setUpdateListener(OnScanListener listener) {
		mListener = listener;
	}

	public synchronized List<TtfFontInfo> getFlipFonts() {
		return new ArrayList<TtfFontInfo>(mFlipFonts);
	}

	public synchronized List<TtfFontInfo> getFonts() {
		return new ArrayList<TtfFontInfo>(mFonts);
	}

	/**
	 * Clearing mThread stops the running scan at its next check and drops any update it has
	 * already posted.
	 */
	public void cancel() {
		mThread = null;
	}

	/**
	 * Only "simple", in any case, skips the storage walk; any other value, null included, gives a
	 * full scan.
	 */
	public void startScan(String type) {
		final boolean full = !"simple".equalsIgnoreCase(type);
		synchronized (this) {
			// Fresh lists for each scan, so results of an earlier scan are dropped.
			mFlipFonts = new ArrayList<TtfFontInfo>();
			mFonts = new ArrayList<TtfFontInfo>();
		}
		Thread thread = new Thread() {
			public void run() {
				scanPackages(this);
				if (full)
					scanDir(this, Environment.getExternalStorageDirectory());
				// A scan that was cancelled or replaced saves nothing and sends no final "-1".
				if (mThread != this)
					return;
				saveTtfResult(mContext, "scan_ttf_fonts_flipfont", getFlipFonts());
				if (full)
					saveTtfResult(mContext, "scan_ttf_fonts", getFonts());
				report(this, "-1");
			}
		};
		// Set before start() so the thread's first check already finds itself current.
		mThread = thread;
		thread.start();
	}

	private void scanPackages(Thread scan) {
		List<ApplicationInfo> apps = mContext.getPackageManager().getInstalledApplications(0);
		for (ApplicationInfo app : apps) {
			if (mThread != scan)
				return;
			// Reports the package about to be checked, together with the fonts found so far.
			report(scan, app.packageName);
			try {
				// A package that cannot be opened or read is logged and skipped, and the loop goes
				// on.
				String[] files = mContext.createPackageContext(app.packageName, 0).getAssets().list("fonts");
				for (int i = 0; files != null && i < files.length; i++) {
					if (files[i].toLowerCase().endsWith(".ttf")) {
						synchronized (this) {
							mFlipFonts.add(new TtfFontInfo(app.packageName, "fonts/" + files[i]));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void scanDir(Thread scan, File dir) {
		// listFiles gives null for an unreadable folder, which the loop treats as empty.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (mThread != scan)
				return;
			if (files[i].isDirectory()) {
				// Walks depth first; the check above makes a cancel stop every level of the
				// recursion.
				scanDir(scan, files[i]);
			} else if (files[i].getName().toLowerCase().endsWith(".ttf")) {
				synchronized (this) {
					mFonts.add(new TtfFontInfo("", files[i].getAbsolutePath()));
				}
				report(scan, files[i].getAbsolutePath());
			}
		}
	}

	/** Posts the fonts found so far and what is being scanned, unless the scan was stopped. */
	private void report(final Thread scan, final String pkg) {
		// The snapshot is taken on the scan thread, so the posted list does not change after it is
		// posted.
		final List<TtfFontInfo> fonts = getFlipFonts();
		fonts.addAll(getFonts());
		mHandler.post(new Runnable() {
			public void run() {
				// Checked again on the main thread, because the scan may be cancelled after the
				// post.
				if (mThread == scan && mListener != null)
					mListener.onUpdate(fonts, pkg);
			}
		});
	}

	/** One "package:file" line per font, read back by the font settings pages. */
	public void saveTtfResult(Context context, String fileName, List<TtfFontInfo> fonts) {
		StringBuilder data = new StringBuilder();
		// For example ("com.x", "fonts/A.ttf") gives "com.x:fonts/A.ttf", and a storage file gives
		// ":" followed by its path; a null list writes an empty file.
		for (int i = 0; fonts != null && i < fonts.size(); i++)
			data.append(fonts.get(i).getPackageName()).append(':').append(fonts.get(i).getFileName()).append('\n');
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(data.toString().getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

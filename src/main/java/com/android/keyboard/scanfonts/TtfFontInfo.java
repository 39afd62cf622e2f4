/*
 * Holds the package and file that together locate one font. Both parts also form the
 * "package:file" key under which FontCache keeps its typeface.
 */
package com.android.keyboard.scanfonts;

import android.graphics.Typeface;

import com.android.keyboard.baseitem.FontCache;

/**
 * One font: the package that holds it ("" for a file on the SD card) and its file (an assets path
 * such as "fonts/Name.ttf", an absolute path, or "Default" for the system font).
 */
public class TtfFontInfo {
	private String mPackageName;
	private String mFileName;

	public TtfFontInfo(String pkg, String fileName) {
		mPackageName = pkg;
		mFileName = fileName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getFileName() {
		return mFileName;
	}

	/** The file name without folder and extension, e.g. "fonts/Comic.ttf" gives "Comic". */
	public String getFontName() {
		// With no '/', lastIndexOf gives -1, so the whole name is kept.
		String name = mFileName.substring(mFileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that only starts with a dot: ".ttf" stays ".ttf".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The typeface once FontCache has loaded it, else null. */
	public Typeface getTypeface() {
		// Same "package:file" form as a line of the saved scan results.
		return FontCache.getLoaded(mPackageName + ":" + mFileName);
	}

	public void clearTypeface() {
		FontCache.remove(mPackageName + ":" + mFileName);
	}
}

package com.android.keyboard.baseitem;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loaded typefaces by "package:file" key. "<own package>:Default" is Typeface.DEFAULT, an
 * absolute file (SD card scan) is read from disk, any other file from that package's assets.
 */
public class FontCache {
	private static final Hashtable<String, Typeface> sCache = new Hashtable<String, Typeface>();

	public static Typeface get(String key, Context context) {
		Typeface tf = sCache.get(key);
		if (tf == null) {
			tf = load(key, context);
			if (tf != null)
				sCache.put(key, tf);
		}
		return tf;
	}

	/** The typeface already loaded for key, or null. */
	public static Typeface getLoaded(String key) {
		return sCache.get(key);
	}

	public static void remove(String key) {
		sCache.remove(key);
	}

	private static Typeface load(String key, Context context) {
		int i = key.indexOf(':');
		if (i < 0)
			return null;
		String pkg = key.substring(0, i);
		String file = key.substring(i + 1);
		try {
			if (file.equals("Default") && pkg.equals(context.getPackageName()))
				return Typeface.DEFAULT;
			if (file.startsWith("/"))
				return Typeface.createFromFile(file);
			return Typeface.createFromAsset(context.createPackageContext(pkg, 0).getAssets(), file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

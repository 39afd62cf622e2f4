/*
 * Base activity that manages a banner ad, an options menu with a search field, and theme
 * preference resets. Ad settings arrive through initAds from the launching intent and go into
 * static fields shared by every instance. onResume then builds or reattaches the banner inside the
 * mainLayout container, and onPause and onDestroy pass the lifecycle on to it. Remote values read
 * via UpdateVersion.getOnlineKeyValue control the banner, the gift entry and its default title and
 * package, and the network country picks the fallbacks.
 */
package com.android.keyboard.baseitem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.android.common.inbuymodule.ToastAdListener;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.theme.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lantavel.yhadsmodule.YhAdsEntry;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	public static final int GRID = 0;
	public static final int LIST = 1;
	public static int PREVIEW_TYPE = LIST;
	/**
	 * Shared by all instances. initAds only ever sets it to true, so once an intent carries
	 * buystatus true, banners stay off for the rest of the process.
	 */
	private static boolean mBuyStatus = false;
	/**
	 * Fallback ad unit id taken from the launching intent. onResume only builds a banner when it
	 * is non-empty.
	 */
	private static String mAdsId = "";
	private static boolean mNoMenu = true;
	/**
	 * APPID and SLOTID are passed to initYhAds when the gift entry is created in onCreate.
	 */
	public static int APPID = 633;
	public static int SLOTID = 821;
	protected static int MENU_PREVIEW = 1;
	protected static int MENU_GIFT = 2;
	/**
	 * Network country codes that needAdsCountry compares against, ignoring case. A match picks
	 * which default gift title and package apply.
	 */
	private static String cl_countries[] = {"us","it","es","de","fr","pt","nl","at","ch","se","dk","no","fi","gb"};

	
    public static void setNoMenu(boolean no) {
    	mNoMenu = no;
    }
	private AdView mAdView;
	protected Menu mMenu = null;
    public void setMenuType(int menu) {
		mMenuType = menu;
	}
    public int getMenuType() {
		return mMenuType;
	}
    SearchView mSearchView = null;
	/**
	 * Created in onCreate only for the gift menu type and only when checkYhEnable allows it.
	 * Otherwise it is null, and setPosition and the gift click both check for that.
	 */
	protected YhAdsEntry mAdsEntry = null;
	/**
	 * Defaults to the preview menu. It must be changed through setMenuType before onCreate runs,
	 * because the gift entry is created there and the menu resource is chosen from it.
	 */
	private int mMenuType = MENU_PREVIEW;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (mMenuType == MENU_GIFT && checkYhEnable(this)) {
			mAdsEntry = new YhAdsEntry();
			mAdsEntry.initYhAds(this, APPID, SLOTID, "");
			mAdsEntry.setDefaultPkg(getDefaultPkg(this));
			mAdsEntry.setDefaultTitle(getDefaultTitle(this));
		}
	}
	@Override
	protected void onPause() {
		// Pausing the banner stops its refresh while the activity is not in the foreground.
		if (mAdView != null)
			mAdView.pause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. The first time it creates and loads the banner; later calls only
		// reattach the existing AdView, so no new ad request is made.
		if (mAdsId!=null && mAdsId.length()>0) {
			this.loadAdView(this);
		}
		if (mAdView != null)
			mAdView.resume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		if (mAdView!=null)
			mAdView.destroy();
		super.onDestroy();
	}

	public static boolean getStatus() {
		return mBuyStatus;
	}

	/**
	 * Must run before onResume for a banner to appear. A missing adsid extra sets mAdsId to null,
	 * which onResume treats like an empty id.
	 */
	protected void initAds() {
		if (BaseActivity.this.getIntent() != null) {
			String status = BaseActivity.this.getIntent().getStringExtra(
					"buystatus");
			if (status != null && status.equalsIgnoreCase("true"))
				mBuyStatus = true;
			mAdsId = BaseActivity.this.getIntent().getStringExtra("adsid");
		}
	}

	private void loadAdView(String adsId) {
		String allow = UpdateVersion.getOnlineKeyValue(this,
				"publish-allow-second");
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// Same remote gating as the Context overload, but this one always builds a fresh banner
		// with the given id and checks getStatus.
		if (allow.equalsIgnoreCase("false")) {
			mainLayout.setVisibility(View.GONE);
		} else if (!getStatus()) {
			mAdView = new AdView(this);
			mAdView.setAdUnitId(adsId);
			mAdView.setAdSize(AdSize.BANNER);
			ToastAdListener listener = new ToastAdListener(this);
			mAdView.setAdListener(listener);
			listener.setView(mainLayout);
			RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mainLayout.addView(mAdView, mainLayoutParams);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} else {
			if (mainLayout != null)
				mainLayout.setVisibility(View.GONE);
		}
	}

	private void loadAdView(Context context) {
		String allow = UpdateVersion.getOnlineKeyValue(context,
				"publish-allow-second");
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// A remote value of false hides the whole container. If a purchase was flagged, the
		// container is left as it is and only a log line is written.
		if (allow.equalsIgnoreCase("false")) {
			mainLayout.setVisibility(View.GONE);
		} else if (!allow.equalsIgnoreCase("false") && !mBuyStatus) {
			// Reuse path: every child of the banner's current parent is removed, not just the
			// banner, before it is added back to mainLayout, so one AdView lives across resumes.
			if (mAdView != null) {
				((ViewGroup) mAdView.getParent()).removeAllViews();
				RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mainLayout.addView(mAdView, mainLayoutParams);
			} else {
				mAdView = new AdView(context);
				// A non-empty remote ad unit id overrides the intent's id; for example, an empty
				// remote value falls back to mAdsId.
				String adsIdNew = UpdateVersion.getOnlineKeyValue(context,
						"publish-adsid-second");
				if (adsIdNew != null && adsIdNew.length() > 0)
					mAdView.setAdUnitId(adsIdNew);
				else
					mAdView.setAdUnitId(mAdsId);
				mAdView.setAdSize(AdSize.BANNER);
				ToastAdListener listener = new ToastAdListener(this);
				mAdView.setAdListener(listener);
				listener.setView(mainLayout);
				RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mainLayout.addView(mAdView, mainLayoutParams);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				Log.e("ADVIEW", "show");
			}
		} else
			Log.e("ADVIEW", "hide");
	}

	public static final String KEYBOARD_CONV_ENABLE_BK_IMAGE = "pref_key_conv_enable_bkimage";

	/**
	 * Each clean method resets the other kind of customisation. A third-party theme clears both
	 * the colours and the wallpaper, a wallpaper clears the colours, and a colour theme clears the
	 * wallpaper.
	 */
	protected void cleanForThirdTheme(Context context) {
		resetColorThemes(context);
		resetKeyboardWallpaper(context);
		
	}


	protected void cleanForWallpaper(Context context) {
		resetColorThemes(context);
	}

	protected void cleanForColorTheme(Context context) {
		resetKeyboardWallpaper(context);
	}

	private void resetKeyboardWallpaper(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Turns the background-image preference off, and writes only when it is currently on.
		if (prefs.getBoolean(KEYBOARD_CONV_ENABLE_BK_IMAGE, false))
			prefs.edit().putBoolean(KEYBOARD_CONV_ENABLE_BK_IMAGE, false)
					.commit();
		if (prefs.getBoolean(KEYBOARD_CONV_ENABLE_BK_IMAGE, false))
			prefs.edit().putBoolean(KEYBOARD_CONV_ENABLE_BK_IMAGE, false)
					.commit();
	}

	protected void resetKeyboardFlag(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Written every time. commit writes synchronously, and its boolean result is ignored.
		prefs.edit().putBoolean("pref_theme_theme_reset_flag", true).commit();
	}

	/**
	 * Returns true only when changekey matches one of these colour keys, ignoring case; a null key
	 * returns false. This list must stay in step with the one in resetColorThemes.
	 */
	protected boolean IsColorThemesChanged(Context context, String changekey) {
		final String colorThemeKeys[] = {
				"pref_theme_suggest_text_color",
				"pref_theme_suggest_bkcolor",
				"pref_theme_preview_text_color",
				"pref_theme_preview_bkcolor", 
				"pref_theme_reset_color",
				"pref_theme_key_textcolor",
				"pref_theme_key_background_color", 
				"pref_theme_keyboard_bg" 
		};
		for(int i=0; i<colorThemeKeys.length; ++i) {
			if (changekey!=null &&changekey.equalsIgnoreCase(colorThemeKeys[i])) {
				return true;
			}
		}
		return false;
	}
	protected void resetColorThemes(Context context) {
		final String colorThemeKeys[] = {
			"pref_theme_suggest_text_color",
			"pref_theme_suggest_bkcolor",
			"pref_theme_preview_text_color",
			"pref_theme_preview_bkcolor", 
			"pref_theme_reset_color",
			"pref_theme_key_textcolor",
			"pref_theme_key_background_color", 
			"pref_theme_keyboard_bg" 
		};
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		for(int i=0; i<colorThemeKeys.length; ++i) {
			// Every colour key not already equal to the transparent value #00000000 is overwritten
			// with it. All edits, including clearing the colour name, go out in the single commit
			// below.
			if (!prefs.getString(colorThemeKeys[i], "#00000000").equalsIgnoreCase("#00000000"))
				edit.putString(colorThemeKeys[i], "#00000000");
		}
		edit.putString("pref_theme_color_name", "");
		edit.commit();
	}

	/**
	 * Loads a drawable by name and type from another installed package. Returns null when there is
	 * no PackageManager, when the package is not installed (the stack trace is printed), or when
	 * getIdentifier yields 0 for an unknown name.
	 */
	public static Drawable getRes(Context context, String dstPkg,
			String dsttype, String dstname) {
		Drawable ret = null;
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				Resources dstRes = pm.getResourcesForApplication(dstPkg);
				int resId = dstRes.getIdentifier(dstname, dsttype, dstPkg);
				if (resId > 0) {
					ret = dstRes.getDrawable(resId);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	protected void enableGiftAnim() {
		// Needs onCreateOptionsMenu to have run and the inflated menu to hold the gift item. Only
		// an AnimationDrawable icon is started; any other icon is left as it is.
		if (mMenu != null) {
			MenuItem giftItem = mMenu.findItem(R.id.gift);
			Drawable icon = giftItem.getIcon();
			if (icon instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) icon;
				anim.start();
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		MenuInflater inflater = getMenuInflater();
		// Both menu resources must contain action_preview, because its action view is cast to
		// SearchView right after.
		if (getMenuType()== MENU_GIFT)
			inflater.inflate(R.menu.menugift, menu);
		else
			inflater.inflate(R.menu.previewaction, menu);
		MenuItem item = menu.findItem(R.id.action_preview);
		mSearchView  = (SearchView) item.getActionView();
		// The input type calls are limited to API levels above 15, and any exception is swallowed
		// so that menu creation still completes.
		if (mSearchView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				mSearchView.getInputType();
				mSearchView.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			catch(Exception error) {}
		}
		return super.onCreateOptionsMenu(menu);
	}
	protected void setPosition(String pos) {
		if (mAdsEntry!=null) {
			mAdsEntry.setPosition(pos);
		}
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every item is reported as handled by returning true. The gift item uses the ads entry
		// when there is one; otherwise it installs the package from getDefaultPkg.
		if (item.getItemId() == R.id.gift) {
			if (mAdsEntry!=null)
				mAdsEntry.onClickAds();
			else 
				UpdateVersion.install(this, getDefaultPkg(this));
		}
    	return true;
	}
	
	public static boolean needAdsCountry(Context context) {
		// For example, a network country of "DE" matches "de" and returns true. No telephony
		// service or an empty ISO code gives "default", which matches no entry.
		String country = getCountry(context);
		for(int i=0; i<cl_countries.length; ++i) {
			if (cl_countries[i].equalsIgnoreCase(country)) 
				return true;
		}
		return false;
	}
	
	public static String getCountry(Context context) {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String ret = "default";
		if (tel!=null)
			ret = tel.getNetworkCountryIso();
		 if (TextUtils.isEmpty(ret))
			 ret = "default";
		 return ret;
	}
	
	/**
	 * An empty remote title uses a country-based fallback. A non-empty title is kept in listed
	 * countries; elsewhere gift_default_pkg_title_2 replaces it, or the unlisted-country fallback
	 * does if that value is empty.
	 */
	public static String getDefaultTitle(Context context) {
		String ret = UpdateVersion.getOnlineKeyValue(context, "gift_default_pkg_title");
		if (ret.length()<=0) {
			if (needAdsCountry(context))
				ret = "Clean Master(Speed)";
			else
				ret = "Guess Emoji World";
		} else if (!needAdsCountry(context)) {
			String def = UpdateVersion.getOnlineKeyValue(context, "gift_default_pkg_title_2");
			if (def.length() <= 0) 
				ret = "Guess Emoji World";
			else
				ret = def;
		}
		return ret;
	}
	/**
	 * Makes the same three-way choice as getDefaultTitle over the package keys, so the title and
	 * package stay paired for each country case.
	 */
	public static String getDefaultPkg(Context context) {
		String ret = UpdateVersion.getOnlineKeyValue(context, "gift_default_package");
		if (ret.length()<=0) {
			if (needAdsCountry(context))
				ret = "com.cleanmaster.mguard&referrer=utm_source%3D2010003371";
			else
				ret = "com.barleygame.guessemoji";
		} else if (!needAdsCountry(context)) {
			String def = UpdateVersion.getOnlineKeyValue(context, "gift_default_package_2");
			if (def.length() <= 0) 
				ret = "com.barleygame.guessemoji";
			else
				ret = def;
		}
		return ret;
	}
	/**
	 * Enabled unless the remote value equals false, ignoring case; an empty value counts as
	 * enabled. The lucky gift and text link checks use the same rule, while lucky link and icon
	 * gift stay disabled unless the value is true.
	 */
	public static boolean checkYhEnable(Context context) {
		boolean ret = true;
		String value = UpdateVersion.getOnlineKeyValue(context, "yh_enable_gift");
		if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("false"))
			ret = false;
		
		return ret;
	}
	public static boolean checkYhLuckyLinkEnable(Context context) {
		boolean ret = false;
		String value = UpdateVersion.getOnlineKeyValue(context, "yh_enable_lucky_link_gift");
		if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("true"))
			ret = true;
		
		return ret;
		
	}
	public static boolean checkYhLuckyEnable(Context context) {
		boolean ret = true;
		String value = UpdateVersion.getOnlineKeyValue(context, "yh_enable_lucky_gift");
		if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("false"))
			ret = false;
		
		return ret;
		
	}
	public static boolean checkYhTextLinkEnable(Context context) {
		boolean ret = true;
		String value = UpdateVersion.getOnlineKeyValue(context, "yh_enable_textlink");
		if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("false"))
			ret = false;
		
		return ret;
		
	}
	public static boolean checkEnableIconGift(Context context) {
		boolean ret = false;
		String value = UpdateVersion.getOnlineKeyValue(context, "yh_enable_icon_gift");
		if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("true"))
			ret = true;
		
		return ret;
		
	}
	/**
	 * Hides the keyboard, then shows it again after 200 ms. The Handler posts to the calling
	 * thread's looper, so call this from the UI thread. Hiding first matters because
	 * showKeyboard(true) toggles, and toggling an open keyboard would close it.
	 */
	protected void reOpenKeyboard() {
		showKeyboard(false);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				showKeyboard(true);
				
			}
		}, 200);
	}
	/**
	 * Does nothing until onCreateOptionsMenu has set mSearchView.
	 */
	protected void showKeyboard(boolean show) {
		if (mSearchView!=null) {
			if (show) {
				mSearchView.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInputFromWindow(mSearchView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			}
		}
	}
	/**
	 * Only changes the visibility of the ad container; the banner keeps its state, and a missing
	 * mainLayout is ignored.
	 */
	protected void showAds(boolean show) {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		if (mainLayout!=null) {
			if (show) {
				mainLayout.setVisibility(View.VISIBLE);
			} else {
				mainLayout.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Runs the app's ad loading screen and its analytics events before handing off to
 * SettingsActivity. onCreate first asks checkShow whether ads may show. If not, it records an
 * event, opens SettingsActivity and finishes. Otherwise it reads ad IDs from manifest meta-data
 * and picks the ad sources to register with ImageLoading, using a MobclickAgent config value and
 * then LOAD_ADS_MODE. It also sets a listener that opens SettingsActivity once the ad is
 * dismissed. The static post*Event helpers send MobclickAgent events tagged with the device
 * country.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.admob.module.AdmobAds;
import com.fbnative.module.FbNativeAds;
import com.lantavel.common.utilsmodule.AppUtils;
import com.loading.module.BaseLoading;
import com.loading.module.ImageLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;

public class MyLoadingActivity extends ImageLoading {
	/**
	 * Cached Android ID shared by all instances; it stays null until a lookup succeeds, so a
	 * failed lookup is tried again on the next call.
	 */
	private static String androidId = null;
	private long mStartLoading = 0;
	protected String mFbNativeAdsId = null;
	protected String mAdmobFullscreenAdsId;
	protected String mFbFullscreenAdsId;
	protected String mOguryAdsId = null;;
	protected String mLoadAdsMode = null;

	/**
	 * Looks up ANDROID_ID once and caches it; an exception is swallowed and null is returned.
	 */
	public static String getAndroidIdString(Context context) {
		if (androidId == null) {
			try {
				androidId = android.provider.Settings.System.getString(
						context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}

		return androidId;
	}

	/**
	 * Ads are allowed unless the SIM country is cn or the default language is zh, and a device
	 * whose Android ID equals the fixed ID below is allowed regardless. If an exception is thrown,
	 * for example by equalsIgnoreCase on a null ID, ret keeps the value it had at that point.
	 */
	public static boolean checkShow(Context context) {
		boolean ret = true;
		try {
			TelephonyManager tel = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String iso = tel.getSimCountryIso();
			if (!TextUtils.isEmpty(iso)) {
				if (iso.equals("cn")) {
					ret = false;
				}
			}
			String lan = Locale.getDefault().getLanguage();
			if (!TextUtils.isEmpty(lan)) {
				if (lan.equals("zh")) {
					ret = false;
				}
			}
			String debugId = "399aeca1a3e91deb";
			String curId = getAndroidIdString(context);
			if (curId.equalsIgnoreCase(debugId)) {
				ret = true;
			}

		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Worked out before super.onCreate, so that on the ads path the intent extras and
		// listeners below are in place before the base class's onCreate runs.
		boolean showAds = checkShow(getApplicationContext());
		// 启用在线参数,在super之前
		MobclickAgent.updateOnlineConfig(getApplicationContext());
		mHandler = new Handler();

		if (showAds) {
			Intent intent = getIntent();
			if (intent == null) {
				intent = new Intent();
			}
			try {
				// Missing string keys give null; a missing presage_key gives 0, so mOguryAdsId
				// becomes "0". Only NameNotFoundException is caught here.
				ApplicationInfo ai = getPackageManager().getApplicationInfo(
						getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				mFbFullscreenAdsId = bundle.getString("INTERSTITIAL_ADS_ID");
				mAdmobFullscreenAdsId = bundle
						.getString("INTERSTITIAL_ADMOB_ADS_ID");
				mFbNativeAdsId = bundle.getString("NATIVE_ADS_ID");
				mLoadAdsMode = bundle.getString("LOAD_ADS_MODE");
				mOguryAdsId = "" + bundle.getInt("presage_key");
			} catch (PackageManager.NameNotFoundException pe) {
					pe.printStackTrace();
			}
			LOADADS_TIME = 5;
			// Listeners are held through static ImageLoading methods, so any left from an earlier
			// launch are cleared before new ones are added.
			ImageLoading.removeAllListener();
			
			ImageLoading.setAfterLoadingListener(new BaseLoading.AfterLoadingListener() {
				
				@Override
				public void afterDismissedAds() {
					Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
					startActivity(intent);
				}
			});
			// The remote config key ends with the value AppUtils.getLastPkgName derives from this
			// package name.
			String pkg_name = AppUtils.getLastPkgName(this.getPackageName());
			String ads_type = MobclickAgent.getConfigParams(this,
					"fullscreen_ads_type_" + pkg_name);
			String ads_id = mFbFullscreenAdsId;
			try {
				// Passes the app label and the s_app_icon drawable id (getIdentifier gives 0 if
				// there is none) in the intent.
				intent.putExtra(
						"appName",
						getPackageManager().getApplicationLabel(
								getPackageManager().getApplicationInfo(
										getPackageName(), 0x00000001))); // App名称
				int iconId = getResources()
						.getIdentifier("s_app_icon", "drawable",
								getPackageName()); // App图标
				intent.putExtra("iconId", iconId);
				// Fb_native
				if (TextUtils.isEmpty(ads_type)
						|| ads_type.equals("fb_fullscreen_native")) {
					onFillFbNative(mFbNativeAdsId);
				}

				// Admob_fullscreen
				if (ads_type.equals("admob_fullscreen")) {
					onFillAdmobFullscreen(mAdmobFullscreenAdsId);
				} else
				// Fb_fullscreen
				if (ads_type.equals("fb_fullscreen")) {
					onFillFbFullscreen(mFbFullscreenAdsId);
				} else if (ads_type.equals("fullscreen_ogury")
						|| ads_type.equals("fullscreen_ogury_fbnative")) {
					// 奥格里: 不加载广告
				} else {
					// Any other type falls back to LOAD_ADS_MODE: empty goes to onFillDefault
					// (native), only_native_ad registers native, only_interstitial_ad calls the
					// empty fullscreen hook, and other values register nothing.
					if(TextUtils.isEmpty(mLoadAdsMode)){
						onFillDefault();
					} else {
						if (mLoadAdsMode.equals("only_native_ad")) {
							onFillFbNative(mFbNativeAdsId);
						} else if (mLoadAdsMode.equals("oguryad_or_nativead")){
							// 不加载广告
						} else if (mLoadAdsMode.equals("only_interstitial_ad")) {
							onFillFbFullscreen(mFbFullscreenAdsId);
						}
					}
					
				}

				mStartLoading = System.currentTimeMillis();
			} catch (Exception e) {
			}
			// Needed when getIntent returned null and a new Intent was built above; otherwise it
			// sets the same object back.
			setIntent(intent);
			super.onCreate(savedInstanceState);
			postActivityEvent(this, MyLoadingActivity.class.getName(), "onCreate:load");
		} else {
			// No-ads path: the base screen still initialises, then settings opens at once and this
			// activity finishes, so Back does not return to it.
			super.onCreate(savedInstanceState);
			postActivityEvent(this, MyLoadingActivity.class.getName(), "onCreate:noload");
			
			Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(i);
			finish();
		}
	}



	/**
	 * Overridable hook that registers nothing here; onFillOgury below is likewise empty and is
	 * never called in this class.
	 */
	protected void onFillFbFullscreen(String id) {
	}

	protected void onFillAdmobFullscreen(String id) {
		// Each fill hook wraps the ID in an ad object and adds it as a static ImageLoading
		// listener, which removeAllListener in onCreate clears on the next launch.
		AdmobAds admobAds = new AdmobAds(getApplicationContext(), id);
		ImageLoading.addListener(admobAds);
	}

	protected void onFillOgury(String id) {
	}

	protected void onFillFbNative(String id) {
		FbNativeAds fbNativeAds = new FbNativeAds(getApplicationContext(), id);
		ImageLoading.addListener(fbNativeAds);
	}

	protected void onFillDefault() {
		onFillFbNative(mFbNativeAdsId);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key is logged, with its exit position, and every key is still handled by
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			postExitAdsEvent(this, "onBackPressed");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with MobclickAgent.onPause in onPause so the analytics session covers this
		// activity.
		MobclickAgent.onResume(this);
		
		postActivityEvent(this, MyLoadingActivity.class.getName(), "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		
		postActivityEvent(this, MyLoadingActivity.class.getName(), "onPause");
	}
	
	/**
	 * Logs where the ad screen was left (position), with the country.
	 */
	private static void postExitAdsEvent(Context context, String key) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("position", key);
		map.put("country", AppUtils.getCountry(context));

		MobclickAgent.onEvent(context, "event_exitads_position", map);
	}
	 
	/**
	 * Every helper builds a string map tagged with the device country and sends it as a named
	 * MobclickAgent event; optional info and time are added only when non-empty.
	 */
	public static void postActivityEvent(Context context, String activityName, String key) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("activity", activityName);
		map.put("action", key);
		
		map.put("country", AppUtils.getCountry(context));
		MobclickAgent.onEvent(context, "event_activity", map);
	}
	
	public static void postAdsClickEvent(Context context, String info) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("country", AppUtils.getCountry(context));
		
		if (!TextUtils.isEmpty(info)) {
			map.put("info", info);
		}
		MobclickAgent.onEvent(context, "event_clickads", map);
	}
	
	public static void postAdsLoadedEvent(Context context, String time, String info) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("country", AppUtils.getCountry(context));
		
		if (!TextUtils.isEmpty(info)) {
			map.put("info", info);
		}
		if (!TextUtils.isEmpty(time)) {
			map.put("time", time);
		}
		MobclickAgent.onEvent(context, "event_loadedads", map);
	}
	public static void postAdsStartLoadEvent(Context context, String info) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("country", AppUtils.getCountry(context));
		if (!TextUtils.isEmpty(info)) {
			map.put("info", info);
		}
		MobclickAgent.onEvent(context, "event_loadads", map);
	}
	public static void postAdsErrorEvent(Context context, String error, String info) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("country", AppUtils.getCountry(context));
		// Unlike info, error is put even when null or empty.
		map.put("error", error);
		if (!TextUtils.isEmpty(info)) {
			map.put("info", info);
		}
		MobclickAgent.onEvent(context, "event_adserror", map);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows a selectable list of keyboard themes and stores the chosen theme's package name. onCreate
 * takes the theme table from getThemes and turns each row whose preview drawable exists in this
 * app into a BaseAppItem in mList. It then binds ProcessAdapter and a row click listener to that
 * list, and may add a banner ad. A checkbox tap or a row tap writes the package to the default
 * SharedPreferences under PKG_THEME_SELECT and, when PKG_THEME_NAME is set, to that file; every
 * row is then rebound from the stored value. Static helpers scan installed apps, look up resources
 * by name and open store pages.
 */
package com.android.keyboard.no_used;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.InappBuy;
import com.android.common.inbuymodule.ToastAdListener;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.baseitem.BaseAppItem;
import com.android.keyboard.baseitem.Utils;
import com.android.keyboard.theme.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class InnerThemeListActivity extends ListActivity {

	/**
	 * Preference key that holds the selected package; it is static and replaced by
	 * setThemeKeyFile, so every instance reads and writes the same key.
	 */
	public static String PKG_THEME_SELECT = "pref_key_theme_pkg_name";
	/**
	 * Path of a file that mirrors the selection; nothing is written while it stays empty.
	 */
	public static String PKG_THEME_NAME = "";
	/**
	 * Static, so setNoMenu affects every later menu creation; the actions menu is inflated only
	 * after setNoMenu(false).
	 */
	private static boolean mNoMenu = true;
	/**
	 * Static, so one entry point changes the behavior of every instance.
	 */
	public static ActivityManager am = null;
	/**
	 * built-in themes, each entry: {name, preview drawable name, package name}
	 */
	public static String[][] mFreeThemes = null;
	private List<BaseAppItem> mList;
	/**
	 * Filled in onCreate from getThemes, which subclasses override; getGoThemes also reads it to
	 * skip built-in packages.
	 */
	protected String[][] mThemes = null;
	/**
	 * Static purchase flag; the shown code only ever sets it to true, from the intent extra in
	 * onCreate.
	 */
	private static boolean mBuyStatus = false;
	private static int GRID = 0, LIST = 1;
	private static String THEME_URL = "https://play.google.com/store/search?q=Go+Keyboard+theme&c=apps&price=1";
	private AdView mAdView;
	private String mType = "";
	private int PREVIEW_TYPE = GRID;

	public static void setNoMenu(boolean noMenu) {
		mNoMenu = noMenu;
	}

	/**
	 * Returns false here, so every theme counts as free unless a subclass overrides it; the click
	 * handlers pass the item's display name, not its package.
	 */
	protected boolean isPaidTheme(String pkg) {
		return false;
	}

	/**
	 * Call this before the activity starts, because the key and file are read on every select and
	 * bind.
	 */
	public static void setThemeKeyFile(String key, String file) {
		PKG_THEME_SELECT = key;
		PKG_THEME_NAME = file;
	}

	/**
	 * Returns 0 when the package is missing or any lookup fails, so 0 also means "not installed".
	 */
	public static int getAppVersionCode(Context context, String pkg) {

		int versionCode = 0;

		try {

			Context c = context.createPackageContext(pkg,

			Context.CONTEXT_IGNORE_SECURITY);

			PackageManager pm = c.getPackageManager();

			PackageInfo pinfo = pm.getPackageInfo(pkg, 0);

			versionCode = pinfo.versionCode;

		} catch (Exception e) {

			Log.e("VersionInfo", "Exception", e);

		}
		return versionCode;
	}

	private boolean isValidPkg(String pkg) {
		// Only length is checked; "abcd" passes and "abc" fails.
		if (pkg.length() > 3) {
			return true;
		}
		return false;
	}

	protected String[][] getThemes() {
		return mFreeThemes;
	}

	private void initListView() {

		// The layout must contain android.R.id.list for ListActivity to find its list.
		setContentView(R.layout.themelistex);

		ListView listView = (ListView) findViewById(android.R.id.list);
		// With no items no adapter is set, which is why onResume checks getListAdapter for null.
		if (mList.size() > 0) {

			ProcessAdapter adapter = new ProcessAdapter(mList);
			setListAdapter(adapter);
		}
		listView.setOnItemClickListener(new ListItemClickListener());
	}
	
	private void checkNullCrash() {
		// Runs before initDefaultThemes reads the table and only reports an analytics event;
		// isrecent is true only for the free list when mFreeThemes itself was never set.
		if (mThemes == null || mThemes.length <= 0) {
			boolean isrecent = false;
			if (!(this instanceof InnerPaidThemeListActivity)) {
				if (mFreeThemes == null) {
					isrecent = true;
				}
			}
			String adsid = getIntent().getStringExtra("adsid");
			UpdateVersion.onEventUploadEx(this, "event_theme_empty", "v2", "adsid", "theme:"+isrecent,"adsid:"+adsid);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.updateOnlineConfig(this);
		
		String adsid = "";

		// Must come before checkNullCrash and initDefaultThemes, which both read mThemes.
		mThemes = getThemes();
		
		checkNullCrash();

		if (getIntent() != null) {
			String buystatus = getIntent().getStringExtra("buystatus");
			// Any case of "true" counts, for example "TRUE"; any other value leaves the static
			// flag as it was.
			if (buystatus != null && buystatus.equalsIgnoreCase("true")) {
				mBuyStatus = true;
			}
			adsid = getIntent().getStringExtra("adsid");
		}

		mList = new ArrayList<BaseAppItem>();

		// Fills mList, and must run before initListView, which decides from mList's size whether
		// to attach an adapter.
		initDefaultThemes(this, mThemes);

		initListView();

		// The banner is built only when the caller passes a non-empty "adsid" extra.
		if (adsid != null && adsid.length() > 0) {
			loadAdView(adsid);
		}
	}

	/**
	 * Each row is {name, preview drawable name, package}; the drawable is looked up in this app's
	 * own package, and rows without one are skipped. For example, with three rows where the second
	 * lacks its drawable, mList gets rows one and three, in that order.
	 */
	public void initDefaultThemes(Context context, String[][] pkgs) {
		int index = 0;
		String packageName = context.getPackageName();
		for (int i = 0; i < pkgs.length; i++) {
			Drawable d = getRes(context, packageName, "drawable", pkgs[i][1]);
			if (d != null) {
				BaseAppItem item = new BaseAppItem(pkgs[i][0], pkgs[i][2], d);
				mList.add(index++, item);
			}
		}
	}

	public interface OnUpdateListener {
		void onUpdate(List<BaseAppItem> list);
	}

	/**
	 * Matches installed packages whose name contains pkg as a substring and prepends each match,
	 * so the result is in reverse scan order. The listener receives the whole list after every
	 * insertion. Packages listed in mThemes are excluded because their name is blanked before the
	 * substring test, which an empty pkg would still pass.
	 */
	public List<BaseAppItem> getGoThemes(Context context, String pkg,
			List<BaseAppItem> list, OnUpdateListener listener) {
		PackageManager pManager = context.getPackageManager();

		List<PackageInfo> paklist = pManager.getInstalledPackages(0);

		for (int i = 0; i < paklist.size(); i++) {

			PackageInfo pak = paklist.get(i);

			String name = pak.packageName;
			
            for (int k = 0; k < mThemes.length; k++) {
            	String pkgname = mThemes[k][2];
            	if (pkgname.equalsIgnoreCase(name)) {
            		name = "";
            		break;
            	}
            }

			if (name.contains(pkg)) {
				// constructBaseAppItem returns null when the package lookup throws, and that null
				// is added as it is.
				list.add(0, constructBaseAppItem(context, pak.packageName));
				if (listener != null) {
					listener.onUpdate(list);
				}
			}
		}

		return list;
	}

	/**
	 * Scans launcher activities of system apps only and prepends those whose package contains pkg;
	 * an app with several launcher activities is added once per activity. A failed
	 * getApplicationInfo ends the whole scan, because the try encloses the loop.
	 */
	public static void getNeedAppItems(Context context, String pkg,
			List<BaseAppItem> apps) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager packageManager = context.getPackageManager();

		List<ResolveInfo> list = packageManager.queryIntentActivities(
				mainIntent, 0);

		try {
			for (int i = 0; i < list.size(); i++) {
				int appFlag = packageManager.getApplicationInfo(
						list.get(i).activityInfo.packageName, 0).flags;
				// 只保留系统程序
				if ((appFlag & ApplicationInfo.FLAG_SYSTEM) != 0) {
					String name = list.get(i).activityInfo.packageName;
					if (name.contains(pkg)) {
						apps.add(0,
								constructBaseAppItem(context,
										list.get(i).activityInfo.packageName));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same scan as the substring version, but it needs an exact, case-insensitive match with one
	 * of the given packages; the break adds at most one item per activity.
	 */
	public static void getNeedAppItems(Context context, String[] pkg,
			List<BaseAppItem> apps) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager packageManager = context.getPackageManager();

		List<ResolveInfo> list = packageManager.queryIntentActivities(
				mainIntent, 0);

		try {
			for (int i = 0; i < list.size(); i++) {
				int appFlag = packageManager.getApplicationInfo(
						list.get(i).activityInfo.packageName, 0).flags;
				// 只保留系统程序
				if ((appFlag & ApplicationInfo.FLAG_SYSTEM) != 0) {
					String name = list.get(i).activityInfo.packageName;
					for (int k = 0; k < pkg.length; k++) {
						if (name.equalsIgnoreCase(pkg[k])) {
							apps.add(0,
									constructBaseAppItem(context,
											list.get(i).activityInfo.packageName));
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get a drawable resource of the given package by name
	 */
	public static Drawable getRes(Context context, String pkg, String type,
			String res) {
		Drawable d = null;
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return d;
		}
		try {
			Resources pkgResources = pm.getResourcesForApplication(pkg);
			// getIdentifier returns 0 when no resource with that name and type exists, so only
			// positive ids are loaded.
			int resource = pkgResources.getIdentifier(res, type, pkg);
			if (resource > 0) {
				d = pkgResources.getDrawable(resource);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package leaves d null; callers treat null as "no preview".
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Builds an item from the app's label and package with a null icon, so the adapter falls back
	 * to that package's preview_img drawable. Any failure returns null.
	 */
	public static BaseAppItem constructBaseAppItem(Context context, String pkg) {
		Drawable icon = null;
		String name = "";

		BaseAppItem item = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(pkg, 0);

			name = (String) packageInfo.applicationInfo.loadLabel(pm);

			item = new BaseAppItem(name, pkg, icon);

		} catch (Exception e) {

		}
		return item;
	}

	private boolean checkSelect(Context context, String pkg) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An empty default means no row is checked until a selection has been stored; the
		// comparison ignores case.
		String value = prefs.getString(PKG_THEME_SELECT, "");
		if (value.equalsIgnoreCase(pkg)) {
			return true;
		}
		return false;
	}

	public static String getThemePkg(Context context, String def) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(PKG_THEME_SELECT, def);
	}

	private void setSelect(Context context, String pkg) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the rebind that follows already reads the new value.
		prefs.edit().putString(PKG_THEME_SELECT, pkg).commit();
	}

	/**
	 * Mirrors the selection into the file named by PKG_THEME_NAME; an empty pkg, from unchecking,
	 * is written too and clears the file.
	 */
	private void setThemePkg(String pkg) {
		if (PKG_THEME_NAME.length() > 0) {
			writeSDFile(PKG_THEME_NAME, pkg);
		}
	}

	/**
	 * 将字符串写入到文本文件中
	 */
	public static void writeSDFile(String fileName, String write_str) {

		try {

			// The file is opened without append, so each call replaces the whole content; the
			// string is encoded with the platform default charset.
			FileOutputStream fout = new FileOutputStream(fileName);

			byte[] bytes = write_str.getBytes();

			fout.write(bytes);

			fout.close();

		}

		catch (Exception e) {

			e.printStackTrace();

		}

	}
	
	/**
	 * 读取文本文件返回内容
	 */
	private static String readSDFile(Context c, String fileName) {

		try {
			FileInputStream fin = new FileInputStream(fileName);
			// The buffer is sized from available(); an empty file or any error yields "".
			int length = fin.available();
			byte[] buffer = new byte[length];
			int result = fin.read(buffer);
			if (result <= 0) {
				return "";
			}

			return new String(buffer);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void testKeyboard() {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("Preview Keyboard Theme:")
				.setIcon(android.R.drawable.ic_dialog_info).setView(et)
				.setPositiveButton("OK", null)
				.setNegativeButton("Cancel", null).show();
		// The keyboard is requested 300 ms later on the main thread, after the dialog is shown and
		// the field can take focus.
		Handler mainHandler = new Handler();
		// 延时显示虚拟键盘，否则不显示.
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				// 强制显示虚拟键盘
				final InputMethodManager inputManager = (InputMethodManager) InnerThemeListActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				et.requestFocus();
				inputManager.showSoftInput(et, 0);
			}
		}, 300);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every menu item is reported as handled, including items other than preview.
		if (item.getItemId() == R.id.action_preview) {
			Utils.testKeyboard(InnerThemeListActivity.this);
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		if (!mNoMenu) {
			inflater.inflate(R.menu.actions, menu);
		}
		// The actions menu is inflated only when mNoMenu is false.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Theme list adapter, each item shows the preview picture, the theme name
	 * and a select check box
	 */
	public class ProcessAdapter extends BaseAdapter {
		/**
		 * The list argument is not stored; every method reads the activity's mList, so changes to
		 * mList show after notifyDataSetChanged.
		 */
		public ProcessAdapter(List<BaseAppItem> list) {

		}

		public int getCount() {
			return mList.size();
		}

		public BaseAppItem getItem(int index) {
			return mList.get(index);
		}

		public long getItemId(int index) {
			return index;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			BaseAppItem item = getItem(position);

			View view = convertView;
			// Recycled rows are reused, so every view state below must be set again on each bind.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.mylistitem, parent,
						false);
			}
			ImageView imageView = (ImageView) view
					.findViewById(android.R.id.icon);

			TextView textView = (TextView) view
					.findViewById(android.R.id.title);

			final CheckBox alert_select = (CheckBox) view
					.findViewById(R.id.alert_select);

			if (item != null) {

				boolean select = checkSelect(getBaseContext(),
						item.getPackageName());

				// The checkbox is reset from the stored selection on each bind, so a recycled row
				// never keeps another theme's check mark.
				if (select && !alert_select.isChecked()) {
					alert_select.setChecked(true);
				} else if (!select) {
					alert_select.setChecked(false);
				}

				// The tag carries the row's item to the click listener, because the listener
				// outlives this bind when the view is recycled.
				alert_select.setTag(item);
				alert_select.setOnClickListener(new View.OnClickListener() {
					public void onClick(View parent) {
						if (parent instanceof CheckBox) {
							boolean checked = ((CheckBox) parent).isChecked();
							String pkg = "";
							String type = "free";
							BaseAppItem item = (BaseAppItem) parent.getTag();
							pkg = item.getPackageName();
							// Paid and not bought: the box is unchecked, the purchase flow starts
							// and nothing is stored; pkg keeps the item's package, so the event is
							// still sent with type "paid".
							if (!getStatus() && isPaidTheme(item.getName())) {
								Toast.makeText(getBaseContext(),
										"It is an paid keyboard theme", 500)
										.show();

								((CheckBox) parent).setChecked(false);

								InappBuy.getInstance(getBaseContext())
										.onUpgradeAppButtonClicked(InnerThemeListActivity.this);
								type = "paid";

							} else {
								// Unchecking stores "" as the selection, which leaves every row
								// unchecked after the rebind.
								if (!checked) {
									pkg = "";
								}
								setSelect(parent.getContext(), pkg);
								setThemePkg(pkg);
							}

							if (pkg.length() > 0) {
								UpdateVersion.onEventClickThemeSwitch(
										parent.getContext(), item.getName(),
										type);
							}

							// The rebind clears the previously selected row, so at most one box
							// stays checked.
							ProcessAdapter.this.notifyDataSetChanged();
						}
					}
				});

				Drawable dr = item.getIcon();

				// Items from constructBaseAppItem have no icon, so the preview is looked up by the
				// name preview_img in the item's own package.
				if (dr == null) {

					dr = getRes(view.getContext(), item.getPackageName(),
							"drawable", "preview_img");
				}

				textView.setTextColor(Color.WHITE);
				if (dr != null) {
					// Drawables from the same resources may share state, so the alpha is reset to
					// fully opaque before display.
					dr.setAlpha(255);
				}
				imageView.setImageDrawable(dr);
				textView.setText(item.getName());
			}
			return view;
		}
	}

	/**
	 * Row taps always select rather than toggle; unlike the checkbox path, tapping an already
	 * selected row keeps it selected.
	 */
	class ListItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			String pkg = "";
			String type = "free";
			BaseAppItem dr = mList.get(position);
			pkg = dr.getPackageName();
			// findViewById returns the first matching checkbox in the layout; the rebind at the
			// end sets every row's box from the stored selection in any case.
			CheckBox alert_select = (CheckBox) findViewById(R.id.alert_select);
			if (!getStatus()
					&& isPaidTheme(mList.get(position).getName())) {
				Toast.makeText(getBaseContext(),
						"It is an paid keyboard theme", 500).show();

				InappBuy.getInstance(getBaseContext())
						.onUpgradeAppButtonClicked(InnerThemeListActivity.this);

				if (alert_select != null) {
					alert_select.setChecked(false);
				}
				type = "paid";
			} else {

				if (alert_select != null) {
					alert_select.setChecked(true);
				}
				pkg = dr.getPackageName();
				setSelect(v.getContext(), pkg);
				setThemePkg(pkg);
			}

			// pkg is the row's package in both branches, so an event is sent unless that package
			// is empty.
			if (pkg.length() > 0) {
				UpdateVersion.onEventClickThemeSwitch(v.getContext(),
						dr.getName(), type);
			}

			((ProcessAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * open the given url with a view intent.
	 */
	public static void rateDirectBrowser(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(uri);
		// NEW_TASK lets this start from a non-activity context such as an application or service.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(goToMarket);
	}

	/**
	 * use browser to access google play.
	 */
	private static void rateBrowser(Context context, String pkg) {
		// The URL string below is empty, so the check always fails and the web details page for
		// pkg is kept.
		Uri uri = Uri.parse("http://market.android.com/details?id=" + pkg);
		String url = "";
		if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("null")) {
			uri = Uri.parse(url);
		}
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(uri);
		context.startActivity(goToMarket);
	}

	/**
	 * use google play.
	 */
	private static void rateMarket(Context context, String pkg) {
		Uri uri = Uri.parse("market://details?id=" + pkg);
		String url = "";
		if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("null")) {
			uri = Uri.parse(url);
		}
		Intent goToMarket = new Intent();

		goToMarket.setData(uri);

		context.startActivity(goToMarket);
	}

	/**
	 * Opens the store app when its package is installed, otherwise the web page; any failure to
	 * start an activity is caught and logged.
	 */
	public static void rate(Context context, String pkg) {
		try {
			if (checkGooglePlay(context)) {

				rateMarket(context, pkg);
			} else {
				rateBrowser(context, pkg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean checkAppExist(Context context, String pkg) {

		Context c = null;
		try {
			// createPackageContext throws for a package that is not installed, which leaves c null
			// and returns false.
			c = context.createPackageContext(pkg,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c == null) {
			return false;
		}
		return true;
	}

	private static boolean checkGooglePlay(Context context) {

		Context c = null;
		try {
			c = context.createPackageContext("com.android.vending",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c == null) {
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		// The ad is paused before the superclass call and resumed after it, so it only runs while
		// the activity is in the foreground.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
		
		MobclickAgent.onResume(this);

		// Rebinds on return, so a selection changed elsewhere is shown; the cast relies on the
		// adapter being set only by initListView.
		if (getListAdapter() != null) {
			((ProcessAdapter) getListAdapter()).notifyDataSetChanged();

		}

	}

	@Override
	protected void onDestroy() {
		// Destroys the ad before the activity goes away so that it releases its resources.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	public static boolean getStatus() {
		return mBuyStatus;
	}

	/**
	 * 加载广告
	 * 
	 * @param adsViewID
	 *            广告id
	 */
	private void loadAdView(final String adsViewID) {
		// An online value of "false" hides the whole main layout; otherwise a banner is added only
		// if the buy flag is not set.
		String publish = UpdateVersion.getOnlineKeyValue(this,
				"publish-allow");

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		if (publish.equalsIgnoreCase("false")) {
			mainLayout.setVisibility(View.GONE);
		} else {
			if (!getStatus()) {
				mAdView = new AdView(this);
				mAdView.setAdUnitId(adsViewID);
				mAdView.setAdSize(AdSize.BANNER);
				AdListener adListener = new ToastAdListener(this);
				mAdView.setAdListener(adListener);
				RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The banner is added to mainLayout at full width before loadAd, so the loaded ad
				// has a place to show.
				mainLayout.addView(mAdView, adsParams);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				Log.e("ADVIEW", "show");
			} else {
				Log.e("ADVIEW", "hide");
			}
		}
	}
}

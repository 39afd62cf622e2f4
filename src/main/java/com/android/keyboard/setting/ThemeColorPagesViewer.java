/*
 * Shows a two-page theme picker in a ViewPager with sliding tabs and keeps the chosen colors in
 * the default SharedPreferences. Page one holds a grid of color themes and a horizontally
 * scrolling strip of preview images. Page two holds a grid of single color elements, each edited
 * through a color dialog. Each adapter reads the stored preferences in getView to mark the current
 * choice, so click and dismiss handlers write the preferences first and then refresh the grids.
 * initView must run before initPreviewTheme, because the preview strip is looked up inside the
 * page view that initView inflates.
 */
package com.android.keyboard.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.baseitem.BaseActivity;
import com.android.keyboard.baseitem.BaseAppItem;
import com.android.keyboard.baseitem.ColorThemeEle;
import com.android.keyboard.baseitem.Utils;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.CustomSelectColorEx;
import com.android.keyboard.view.SlidingTabLayout;
import com.common.keyboard.colorpicker.ColorPickerDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Registers itself as a preference listener in onCreate and unregisters in onDestroy, so
 * onSharedPreferenceChanged sees each preference write made while the activity is alive, including
 * its own.
 */
public class ThemeColorPagesViewer extends BaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Absolute output path used by saveColorThemeJsonArray through writeSDFile.
	 */
	private static final String IDJSON_FILE = "/sdcard/colortheme_array.txt";
	private static final String THEME_URL = "https://play.google.com/store/search?q=Flipfont&c=apps";
	/**
	 * Preference key holding the third column of the chosen mThemePreview row; setThemePreview
	 * writes it and the adapters compare item package names against it.
	 */
	public static String PKG_THEME_SELECT = "pref_key_theme_pkg_name";
	/**
	 * Each row is a name followed by seven color strings, passed in order as keyboard background,
	 * key background, key text, suggest background, suggest text, preview background and preview
	 * text. Row 0 is the custom entry, which initView inserts at position 0; initLocalColor adds
	 * rows from index 1 on.
	 */
	private static String[][] mLocalColors = {
			{ "Custom Color", "#00000000", "#00000000", "#00000000",
					"#00000000", "#00000000", "#00000000", "#00000000" },
			{ "Pink", "#fff7b7d3", "#00000000", "#00000000", "#00000000",
					"#00000000", "#00000000", "#00000000" },
			{ "Purple", "#ff9d85be", "#00000000", "#00000000", "#00000000",
					"#00000000", "#00000000", "#00000000" },
			{ "Blue", "#ff7ed3f7", "#00000000", "#00000000", "#00000000",
					"#00000000", "#00000000", "#00000000" },
			{ "Deep Pink", "#ffe24f7c", "#00000000", "#00000000", "#00000000",
					"#00000000", "#00000000", "#00000000" } };
	/**
	 * Each row is a display name, a drawable resource name and a value that is either a short id
	 * or a dotted package name. initPreviewThemes lists dotted rows only when that package is
	 * installed, and the value becomes the item's package name.
	 */
	public static String[][] mThemePreview = {
			{ "Rainbow", "key_vertical_01", "28" },
			{ "Night Cyan", "key_vertical_02", "23" },
			{ "Colorful Life", "key_vertical_03", "20" },
			{ "Newyear", "key_vertical_04", "26" },
			{ "No frame", "key_vertical_07", "29" },
			{ "Leaf Drop", "key_vertical_08", "3" },
			{ "Letter Paper", "key_vertical_09", "27" },
			{ "Night Stars", "key_vertical_10", "7" },
			{ "Cute Chicken", "key_vertical_12", "com.lantavel.themestudio.cutechicken" },
			{ "Cute Rabbit", "key_vertical_13", "com.lantavel.themestudio.cuterabbit" },
			{ "Love Pink", "key_vertical_14", "com.lantavel.themestudio.loverpink2" },
			{ "Love Gift", "key_vertical_16", "com.lantavel.themestudio.lovegift" },
			{ "Love Bird", "key_vertical_17", "com.lantavel.themestudio.lovebird" },
			{ "Valentineday Love", "key_vertical_18",
					"com.lantavel.themestudio.valentineday" },
			{ "Love Pink", "key_vertical_19",
					"com.lantavel.themestudio.lovepink" },
			{ "Blue Flat", "key_vertical_20", "4" },
			{ "Luxury Gold ", "key_vertical_22", "5" },
			{ "Ink Painting", "key_vertical_23",
					"com.lantavel.themestudio.inkpainting" },
			{ "Sapphire", "key_vertical_24", "2" },
			{ "Sky Cloud", "key_vertical_25", "6" }, };
	private ViewPager mViewPager;
	private View mPage1;
	private View mPage2;
	private View mPage3;
	private List<View> mPageViewList;
	private List<String> mTitleList;
	private SlidingTabLayout mPagerTabs;
	/**
	 * Last measured width of the advanced grid; it stays 0 until the first layout, and
	 * AdvancedColorGridAdapter sizes the flag images only once it is positive.
	 */
	private int mGridWidth = 0;
	/**
	 * Created when the activity is constructed, so posted runnables run on that thread's looper
	 * after the current click or dismiss callback returns.
	 */
	Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = this;
		// register listener
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Paired with the unregister call in onDestroy so no preference callbacks reach a
		// destroyed activity.
		prefs.registerOnSharedPreferenceChangeListener(this);
		setContentView(R.layout.pagetabs);
		// Must come before initPreviewTheme, which finds its grid inside mPage1 inflated here.
		initView();
		initAds();
		initPreviewTheme();
	}

	@Override
	public void onDestroy() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Resolves each row's drawable name in this app's package and adds a BaseAppItem for it; rows
	 * whose resource is missing (id 0) are skipped. pos grows only on a successful add, so kept
	 * rows land at indices 0, 1, 2 in table order. On a non-empty list they are inserted ahead of
	 * the existing items.
	 */
	public void initPreviewThemes(Context context, String[][] themes,
			List<BaseAppItem> list) {
		int pos = 0;
		for (int i = 0; i < themes.length; i++) {
			String pkg = themes[i][2];
			// A dotted value is treated as a package that must be installed; short ids such as
			// "28" are taken as built in.
			if (!TextUtils.isEmpty(pkg) && pkg.contains(".")) {
				if (UpdateVersion.checkApkExist(context, pkg)) {
					int resid = context.getResources().getIdentifier(
							themes[i][1], "drawable", getPackageName());
					if (resid > 0) {
						BaseAppItem appItem = new BaseAppItem(themes[i][0],
								themes[i][2], resid);
						list.add(pos++, appItem);
					}
				}
			} else {
				int resid = context.getResources().getIdentifier(themes[i][1],
						"drawable", getPackageName());
				if (resid > 0) {
					BaseAppItem appItem = new BaseAppItem(themes[i][0],
							themes[i][2], resid);
					list.add(pos++, appItem);
				}
			}
		}
	}

	/**
	 * Fills mThemePreviewList and then builds the strip on page one from it.
	 */
	private void initPreviewTheme() {
		initPreviewThemes(this, mThemePreview, mThemePreviewList);
		initThemePreviewGrid(mThemePreviewList);
	}

	/**
	 * Reads online config keys online_color_themes0 through online_color_themes49. Each non-empty
	 * value must be a JSON object whose "colorthemes" array holds eight string fields per entry.
	 * One try wraps the whole loop, so a missing field, a non-string value or bad JSON stops every
	 * remaining key while keeping the entries already added.
	 */
	private void getOnlineColorThemes(List<ColorThemeEle> list) {
		try {
			for (int key = 0; key < 50; key++) {
				String param = UpdateVersion.getOnlineKeyValue(this,
						"online_color_themes" + key);
				if (!TextUtils.isEmpty(param)) {
					JSONArray jsonArray = new JSONObject(param)
							.getJSONArray("colorthemes");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						ColorThemeEle info = new ColorThemeEle(
								(String) jsonObject.get("name"),
								(String) jsonObject.get("keyboardbgcolor"),
								(String) jsonObject.get("keybgcolor"),
								(String) jsonObject.get("keytextcolor"),
								(String) jsonObject.get("keysuggestbgcolor"),
								(String) jsonObject.get("keysuggesttextcolor"),
								(String) jsonObject.get("keypreviewbgcolor"),
								(String) jsonObject.get("keypreviewtextcolor"));

						// Inserting at i, not appending, puts each key's entries at the front.
						// With local [Pink, Purple, Blue, Deep Pink], key 0 giving [A, B] yields
						// [A, B, Pink, ...], and a later key giving [C] yields [C, A, B, Pink,
						// ...].
						list.add(i, info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLocalColor() {
		// Starts at 1 to skip the custom row, which initView adds separately at the front.
		for (int i = 1; i < mLocalColors.length; i++) {
			ColorThemeEle ele = new ColorThemeEle(mLocalColors[i][0],
					mLocalColors[i][1], mLocalColors[i][2], mLocalColors[i][3],
					mLocalColors[i][4], mLocalColors[i][5], mLocalColors[i][6],
					mLocalColors[i][7]);
			mThemesList.add(ele);
		}
	}

	/**
	 * A theme's index here equals its grid position and is stored as pref_theme_color_name_index.
	 * setThemePreview reads that index back into this list, so the order must not change while the
	 * activity lives.
	 */
	List<ColorThemeEle> mThemesList = new ArrayList<ColorThemeEle>();
	/**
	 * The five color elements shown on the advanced page, filled in initView.
	 */
	List<ThemeEle> mThemeEleList = new ArrayList<ThemeEle>();
	/**
	 * Pairs a display name with the preference key that stores that element's color string and
	 * with the drawable shown as its flag image.
	 */
	private class ThemeEle {
		String mName;
		String mKey;
		int mFlagId;
		public ThemeEle(String name, String key, int flagid) {
			mName = name;
			mKey = key;
			mFlagId = flagid;
		}
		public int getFlagResId() {
			return mFlagId;
		}
		public String getName() {
			return mName;
		}
		public String getKey() {
			return mKey;
		}
		/**
		 * Falls back to a transparent color string when the key was never written, so the parse in
		 * AdvancedColorGridAdapter has a valid input.
		 */
		public String getColor(Context context) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			return prefs.getString(mKey, "#00000000");
		}
		public void saveColors(Context context) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			prefs.edit().putString(mKey, "");
		}
	}
	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.theme_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		mPage1 = inflater.inflate(R.layout.colorthemegrid, null);
		mPage2 = inflater.inflate(R.layout.themecolorgrid, null);

		// The order matters: local themes are added first, online themes are then inserted ahead
		// of them, and the custom entry goes in last at index 0. This leaves custom at grid
		// position 0, which GridAdapter and GridItemClickListener handle specially.
		initLocalColor();
		getOnlineColorThemes(mThemesList);
		ColorThemeEle ele = new ColorThemeEle(mLocalColors[0][0],
				mLocalColors[0][1], mLocalColors[0][2], mLocalColors[0][3],
				mLocalColors[0][4], mLocalColors[0][5], mLocalColors[0][6],
				mLocalColors[0][7]);
		mThemesList.add(0, ele);
		initGridView(mPage1, mThemesList);

		// Each key is both where getColor reads and the key handed to CustomSelectColorEx when the
		// element is clicked.
		mThemeEleList.add(new ThemeEle("Keyboard Background color",
				"pref_theme_keyboard_bg", R.drawable.advcolor_keyboard_background));
		mThemeEleList.add(new ThemeEle("Key Background color",
				"pref_theme_key_background_color", R.drawable.advcolor_key_background));
		mThemeEleList.add(new ThemeEle("Key TextColor",
				"pref_theme_key_textcolor", R.drawable.advcolor_key_textcolor));
		mThemeEleList.add(new ThemeEle("Preview Background color",
				"pref_theme_preview_bkcolor", R.drawable.advcolor_preview_background));
		mThemeEleList.add(new ThemeEle("Suggest TextColor",
				"pref_theme_suggest_text_color", R.drawable.advcolor_suggest_textcolor));

		initAdvGridView(mPage2, mThemeEleList);

		mPageViewList = new ArrayList<View>();
		mPageViewList.add(mPage1);
		mPageViewList.add(mPage2);
		mTitleList = new ArrayList<String>();
		mTitleList.add("COLOR THEMES");
		mTitleList.add("ADV CUSTOM");

		// page adapter
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

			// 有多少页
			@Override
			public int getCount() {
				return mPageViewList.size();
			}

			// 删除页
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object obj) {
				container.removeView(mPageViewList.get(position));
			}

			@Override
			public int getItemPosition(Object obj) {
				return super.getItemPosition(obj);
			}

			// 页的标题
			public CharSequence getPageTitle(int position) {
				return mTitleList.get(position);
			}

			// 得到相应的页
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPageViewList.get(position));
				return mPageViewList.get(position);
			}
		};

		// view pager
		mViewPager.setAdapter(pagerAdapter);

		// pager tab
		mPagerTabs = (SlidingTabLayout) findViewById(R.id.theme_pagertab);
		mPagerTabs.setDistributeEvenly(true);
		// The tab strip is bound after the adapter is set, and the tab titles come from
		// getPageTitle.
		mPagerTabs.setViewPager(mViewPager);
	}

	/**
	 * Compares the stored theme name case-insensitively; with the empty default, no named theme
	 * matches until one has been chosen.
	 */
	private boolean checkSelect(Context context, String name) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String select = prefs.getString("pref_theme_color_name", "");
		return select.equalsIgnoreCase(name);
	}

	/**
	 * Reads the same pref_theme_color_name key as checkSelect and returns defaultvalue when it is
	 * absent.
	 */
	public static String getThemePkg(Context context, String defaultvalue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString("pref_theme_color_name", defaultvalue);
	}

	/**
	 * The stored string must be parseable by Color.parseColor; an absent key yields the
	 * transparent default, which parses to 0.
	 */
	public static int getThemeColor(Context context, String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String color = prefs.getString(key, "#00000000");
		return Color.parseColor(color);
	}

	public static String getThemeColorStr(Context context, String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(key, "#00000000");
	}

	public static void saveThemeColor(Context context, String key, String value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Uses commit, so the value is on disk before callers such as the picker dismiss runnable
		// go on to read it.
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Layouts without the selection marker are ignored.
	 */
	private void showSelect(View view, boolean b) {
		View image = view.findViewById(R.id.theme_preview_icon_select);
		if (image != null) {
			if (b) {
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Two separate commits, first the grid position and then the name; setThemePreview later reads
	 * the index back into mThemesList.
	 */
	private void setSelect(Context context, String name, int index) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		prefs.edit().putInt("pref_theme_color_name_index", index).commit();
		prefs.edit().putString("pref_theme_color_name", name).commit();
	}

	/**
	 * The adapter and the listener share the same list instance; an empty list leaves the grid
	 * without an adapter or click handling.
	 */
	private void initGridView(View view, List<ColorThemeEle> list) {
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		if (list.size() > 0) {
			GridAdapter adapter = new GridAdapter(list);
			gridview.setAdapter(adapter);
			GridItemClickListener listener = new GridItemClickListener();
			listener.setData(list);
			listener.setGridView(gridview);
			gridview.setOnItemClickListener(listener);
		}
	}

	/**
	 * Besides the adapter, this attaches a layout listener that centers the grid vertically when
	 * it is taller than wide and triggers one redraw once a width is known.
	 */
	private void initAdvGridView(final View view, List<ThemeEle> list) {
		final GridView gridview = (GridView) view.findViewById(R.id.gridview);
		if (list.size() > 0) {
			AdvancedColorGridAdapter adapter = new AdvancedColorGridAdapter(list);
			gridview.setAdapter(adapter);
			AdvGridItemClickListener listener = new AdvGridItemClickListener();
			listener.setData(list);
			listener.setGridView(gridview);
			gridview.setOnItemClickListener(listener);

			gridview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						GridView gridview = (GridView) view.findViewById(R.id.gridview);
						int w = gridview.getWidth();
						Log.e("GRID", "w="+w);
						int h = gridview.getHeight();
						if(h > w) {
							int dim = (int) ThemeColorPagesViewer.this.getResources().getDimension(R.dimen.grid_space);
							// For w=600, h=900 and a grid_space of 20 px, start = (900 - 600 - 40)
							// / 2 = 130, so the top and bottom paddings are 65 px each.
							int start = (h - w - dim * 2) / 2;
							gridview.setPadding(0, start/2, 0, start/2);
						}
						// mGridWidth is still 0 on the first layout with a real width, so the
						// adapter is redrawn once so that getView can size the flag images; later
						// layouts skip this.
						if (gridview != null && mGridWidth <= 0 && w > 0) {
							((AdvancedColorGridAdapter) gridview.getAdapter())
							.notifyDataSetChanged();
						}
						mGridWidth = gridview.getWidth();
						Log.e("onLayout", "chnage.....");
					}

                });
		}
	}

    /**
     * Refreshes the grid with id gridview on a page, whichever of the two color adapters it holds;
     * grids with other adapters or without one are ignored.
     */
    private void updateGrid(View page) {
		GridView view = (GridView) page.findViewById(R.id.gridview);
		if (view != null && view.getAdapter() != null) {
			if (view.getAdapter() instanceof GridAdapter) {
				((GridAdapter) view.getAdapter()).notifyDataSetChanged();
			} else if (view.getAdapter() instanceof AdvancedColorGridAdapter) {
				((AdvancedColorGridAdapter) view.getAdapter())
						.notifyDataSetChanged();
			}
		}
    }

	private static String readFileData(Context context, String fileName) {
		String read = "";
		try {
			InputStream inStream = context
					.openFileInput(fileName);
			int length = inStream.available();
			byte[] buffer = new byte[length];
			if (inStream.read(buffer) > 0)
				read = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return read;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.colorthemeactions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for every item, so each selection counts as handled, including ids not matched
	 * here.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.action_preview) {
			showAds(false);
			showKeyboard(true);
		} else if (item.getItemId() == R.id.reset_colors) {
			resetColorThemes(this);
		}
		return true;
	}

	/**
	 * Builds a filled rounded rectangle with an 8 px radius on each of the four corners, given as
	 * x,y pairs; the radii are raw pixels, not scaled by density.
	 */
	private Drawable getRoundShape(int color) {
		float[] outerR = new float[] { 8, 8, 8, 8, 8, 8, 8, 8 };
		RectF inset = new RectF(0, 0, 0, 0);
		float[] innerR = new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }; // 内矩形（内ROUNDRECT）
		RoundRectShape rr = new RoundRectShape(outerR, inset, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(color);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		return drawable;
	}

	/**
	 * Adapter for the color theme grid on page one; position 0 is the custom entry.
	 */
	public class GridAdapter extends BaseAdapter {

		private List<ColorThemeEle> data;

		public GridAdapter(List<ColorThemeEle> v) {
			data = v;
		}

		public int getCount() {
			return data.size();
		}

		public ColorThemeEle getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * When selected, shows the image of the preview whose package matches the stored preview,
		 * with "28" as the default. Otherwise it shows the first preview's image, which needs at
		 * least one resolved preview in mThemePreviewList.
		 */
		private void setSelectBackground(View view, boolean b) {
			ImageView previewColor = (ImageView) view
					.findViewById(R.id.theme_preview_color);
			Context context = view.getContext();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			String pkgname = prefs.getString(
					ThemeColorPagesViewer.PKG_THEME_SELECT, "28");
			if (b) {
				for (int i = 0; i < mThemePreviewList.size(); i++) {
					if (pkgname.equalsIgnoreCase(mThemePreviewList.get(i)
							.getPackageName())) {
						previewColor.setImageResource(mThemePreviewList.get(i)
								.getResId());
					}
				}
			} else {
				previewColor.setImageResource(mThemePreviewList.get(0)
						.getResId());
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ColorThemeEle appItem = getItem(position);

			if (convertView == null) {
				LayoutInflater inflater = ThemeColorPagesViewer.this
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.colorthemegriditem,
						parent, false);
			}
			ImageView previewColor = (ImageView) convertView
					.findViewById(R.id.theme_preview_color);
			TextView previewName = (TextView) convertView
					.findViewById(R.id.theme_preview_name);

			if (appItem != null) {
				String name = appItem.getName();
				boolean b = checkSelect(ThemeColorPagesViewer.this
						.getBaseContext(), name);
				if (b) {
					showSelect(convertView, true);
				} else {
					showSelect(convertView, false);
				}
				previewName.setTextColor(Color.GRAY);
				previewName.setText(appItem.getName());
				if (previewColor != null) {
					int color = Color.parseColor(appItem.getKeyboardBgColor());
					// The custom entry shows the saved custom keyboard background instead of the
					// table's transparent color.
					if (position == 0) {
						color = getThemeColor(convertView.getContext(), "pref_theme_custom_keyboard_bg");
					}
					previewColor.setBackgroundDrawable(getRoundShape(color));
					setSelectBackground(convertView, b);
				}
			}
			return convertView;
		}
	}

	/**
	 * Adapter for the advanced page; each cell shows an element's current stored color and its
	 * flag image.
	 */
	public class AdvancedColorGridAdapter extends BaseAdapter {

		private List<ThemeEle> data;

		public AdvancedColorGridAdapter(List<ThemeEle> v) {
			data = v;
		}

		public int getCount() {
			return data.size();
		}

		public ThemeEle getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeEle appItem = getItem(position);

			if (convertView == null) {
				LayoutInflater inflater = ThemeColorPagesViewer.this
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.advcolorthemegriditem,
						parent, false);
			}
			ImageView previewColor = (ImageView) convertView
					.findViewById(R.id.theme_preview_color);
			TextView previewName = (TextView) convertView
					.findViewById(R.id.theme_preview_name);
		    ImageView previewColorFlag = (ImageView) convertView
					.findViewById(R.id.theme_preview_color_flag);

			Context context = ThemeColorPagesViewer.this.getBaseContext();

			if (appItem != null) {
				previewName.setTextColor(Color.GRAY);
				previewName.setText(appItem.getName());
				if (previewColor != null) {
					int color = Color.parseColor(appItem.getColor(context));
					if (mGridWidth > 0) {
						ViewGroup.LayoutParams params = previewColorFlag.getLayoutParams();
						// Each flag is a third of the grid width minus 10 px; for example, a 900
						// px grid gives 290 px. Before the first layout, the flag keeps its layout
						// size and no image is set.
						params.width = mGridWidth / 3 - 10;
						previewColorFlag.setLayoutParams(params);
						previewColorFlag.setImageResource(appItem.getFlagResId());
					}
					if (previewColor != null) {
						// A parsed color of 0 leaves the background as it was, so a recycled cell
						// may keep the previous color.
						if (color != 0) {
							previewColor.setBackgroundDrawable(getRoundShape(color));
						}
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Adapter for the horizontal preview strip on page one.
	 */
	public class GridThemeColorAdapter extends BaseAdapter {

		private List<BaseAppItem> data;

		public GridThemeColorAdapter(List<BaseAppItem> v) {
			data = v;
		}

		public int getCount() {
			return data.size();
		}

		public BaseAppItem getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shadows the activity's showSelect: this one swaps the icon's outline background instead
		 * of toggling a marker.
		 */
		private void showSelect(View view, boolean b) {
			View image = view.findViewById(R.id.theme_preview_icon);
			if (image != null) {
				if (b) {
					image.setBackgroundResource(R.drawable.font_setting_outline_selected);
				} else {
					image.setBackgroundResource(R.drawable.font_setting_outline_unselected);
				}
			}
		}

		/**
		 * Compares the item's package value with the stored preview selection, defaulting to "0".
		 */
		private boolean isCurrent(Context context, String name) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			String select = prefs.getString(PKG_THEME_SELECT, "0");
			return select.equalsIgnoreCase(name);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			BaseAppItem appItem = getItem(position);

			if (convertView == null) {
				LayoutInflater inflater = ThemeColorPagesViewer.this
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.mygriditem, parent,
						false);
			}
			ImageView previewImage = (ImageView) convertView
					.findViewById(R.id.theme_preview_icon);
			TextView previewName = (TextView) convertView
					.findViewById(R.id.theme_preview_name);

			if (appItem != null) {
				boolean b = isCurrent(convertView.getContext(), appItem
						.getPackageName());
				showSelect(convertView, b);
				int resid = appItem.getResId();
				previewImage.setImageResource(resid);
				previewName.setTextColor(Color.WHITE);
				previewName.setText(appItem.getName());
			}
			return convertView;
		}
	}

	/**
	 * MODE_PRIVATE replaces any existing content of the app-private file named by fileName.
	 */
	private static void writeData(Context context, String str, String fileName) {
		try {
			OutputStream os = context.openFileOutput(fileName, MODE_PRIVATE);
			os.write(str.getBytes());
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites the file at the given absolute path; failures are printed and not passed to the
	 * caller.
	 */
	public static void writeSDFile(String fileName, String write_str) {
		try {
			FileOutputStream fout = new FileOutputStream(fileName);
			byte[] bytes = write_str.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the list under a "colorthemes" array with the same field names getOnlineColorThemes
	 * parses, so the output has the shape of an online value.
	 */
	private void saveColorThemeJsonArray(Context context,
			List<ColorThemeEle> list) {
		try {
			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("name", list.get(i).getName());
				jsonobject.put("keyboardbgcolor", list.get(i)
						.getKeyboardBgColor());
				jsonobject.put("keybgcolor", list.get(i).getKeyBgColor());
				jsonobject.put("keytextcolor", list.get(i).getKeyTextColor());
				jsonobject.put("keysuggestbgcolor", list.get(i)
						.getSuggestBgColor());
				jsonobject.put("keysuggesttextcolor", list.get(i)
						.getSuggestTextColor());
				jsonobject.put("keypreviewbgcolor", list.get(i)
						.getPreviewBgColor());
				jsonobject.put("keypreviewtextcolor", list.get(i)
						.getPreviewTextColor());
				jsonArray.put(jsonobject);
			}
			String content = new JSONStringer().object()
					.key("colorthemes").value(jsonArray).endObject().toString();
			System.out.println(content);
			writeSDFile(IDJSON_FILE, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays the preview grid out as one row: the columns equal the item count, and the width is 170
	 * dp per item with 150 dp columns. For example, at density 2 with 5 items, allWidth is 1700 px
	 * and each column is 300 px. The spacing of 25 is in raw pixels. The layout params are typed
	 * for a LinearLayout parent.
	 */
	private void initThemePreviewGrid(List<BaseAppItem> list) {
		GridView gridview = (GridView) mPage1
				.findViewById(R.id.gridviewpreview);
		if (list.size() > 0) {
			GridThemeColorAdapter adapter = new GridThemeColorAdapter(list);
			gridview.setAdapter(adapter);
			ThemePreviewGridItemClickListener listener = new ThemePreviewGridItemClickListener();
			listener.setData(list);
			listener.setGridView(gridview);
			gridview.setOnItemClickListener(listener);
			gridview.setNumColumns(list.size());
			int size = list.size();
			DisplayMetrics dm = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			int allWidth = (int) (170 * size * density);
			int itemWidth = (int) (150 * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					allWidth, LinearLayout.LayoutParams.FILL_PARENT);
			gridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
			gridview.setColumnWidth(itemWidth); // 设置列表项宽
			gridview.setHorizontalSpacing(25); // 设置列表项水平间距
			gridview.setStretchMode(GridView.NO_STRETCH);
			gridview.setNumColumns(size); // 设置列数量=列表集合数
		}
	}

	/**
	 * Stores the chosen preview package and raises the reset flag, then re-applies the color theme
	 * saved by index. The default index 1 is Pink when no online themes are loaded, which matches
	 * the default name. The range check covers a stored index beyond the current list size,
	 * because the count of online themes can differ between runs.
	 */
	private void setThemePreview(Context context, String pkgname) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String name = prefs.getString("pref_theme_color_name", "Pink");
		prefs.edit().putString(PKG_THEME_SELECT, pkgname).commit();
		prefs.edit().putBoolean("pref_theme_theme_reset_flag", true).commit();
		// re-apply the currently selected color theme on top of the new preview
		int index = prefs.getInt("pref_theme_color_name_index", 1);
		if (index < mThemesList.size() && index >= 0) {
			prefs.edit().putString("pref_theme_color_name", name).commit();
			mThemesList.get(index).saveColors(context);
		}
	}

	// list item listener
	class ThemePreviewGridItemClickListener implements
			AdapterView.OnItemClickListener {

		private List<BaseAppItem> data;
		private GridView gridview;

		public void setData(List<BaseAppItem> v) {
			data = v;
		}

		public void setGridView(GridView v) {
			gridview = v;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			String pkgname = data.get(position).getPackageName();
			setThemePreview(view.getContext(), pkgname);
			// Page one's color grid is refreshed because GridAdapter draws the selected theme with
			// the chosen preview's image.
			if (mPage1 != null) {
				updateGrid(mPage1);
			}
			if (gridview != null) {
				((GridThemeColorAdapter) gridview.getAdapter())
						.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Handles a pick on the color theme grid; position 0 opens a color picker, and other positions
	 * apply the theme's stored colors.
	 */
	class GridItemClickListener implements
			AdapterView.OnItemClickListener {

		private List<ColorThemeEle> data;
		private GridView gridview;

		public void setData(List<ColorThemeEle> v) {
			data = v;
		}

		public void setGridView(GridView v) {
			gridview = v;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			final ColorThemeEle item = data.get(position);
			final String themeName = item.getName();
			showSelect(view, true);
			Context context = view.getContext();
			// Persists the name and index before any dialog, so the grid marks this entry even if
			// the picker is cancelled.
			setSelect(context, themeName, position);
			if (position == 0) {
				ColorPickerDialog colorpicker = new ColorPickerDialog(
						view.getContext(), "pref_theme_keyboard_bg");
				// The dismiss listener is attached only when the picker returns a dialog.
				Dialog dialog = colorpicker.show();
				if (dialog != null) {
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialogInterface) {
							// 获取最新的颜色值
							mHandler.post(new Runnable() {
								public void run() {
									Context context = ThemeColorPagesViewer.this;
									String v = ThemeColorPagesViewer.getThemeColorStr(
											context,
											"pref_theme_keyboard_bg");
									saveThemeColor(context, "pref_theme_custom_keyboard_bg", v);
									mThemesList.get(0).setKeyboardBgColor(v);
									updateGrid(mPage1);
									Utils.testKeyboard(context);
								}
							});
						}
					});
				}
			} else {
				item.saveColors(view.getContext());
			}
			// The switch event is sent only for themes with a non-empty name.
			if (themeName.length() > 0)
				UpdateVersion.onEventClickColorThemeSwitch(view.getContext(),
						item.getName());

			updateGrid(mPage2);
			updateGrid(mPage1);
			// Only non-custom picks reopen the keyboard here; the custom path calls
			// Utils.testKeyboard after the picker closes instead.
			if (position != 0) {
				mHandler.post(new Runnable() {
					public void run() {
						reOpenKeyboard();
					}
				});
			}
			// Runs right away for every pick, before any picker is dismissed.
			cleanForColorTheme(view.getContext());
		}
	}
	/**
	 * Handles a pick on the advanced grid by opening a color dialog bound to that element's
	 * preference key.
	 */
	class AdvGridItemClickListener implements
			AdapterView.OnItemClickListener {

		private List<ThemeEle> data;
		private GridView gridview;

		public void setData(List<ThemeEle> v) {
			data = v;
		}

		public void setGridView(GridView v) {
			gridview = v;
		}

		public void onItemClick(AdapterView<?> parent, final View view, int position,
				long id) {

			// Looks the checkbox up in the activity's layout, not in the clicked cell; when it is
			// present, it is checked.
			CheckBox cb = (CheckBox) findViewById(R.id.alert_select);
			final ThemeEle item = data.get(position);
			if (cb != null)
				cb.setChecked(true);
			String name = item.getName();
			if (name.length() > 0)
				UpdateVersion.onEventClickColorThemeSwitchEx(view.getContext(), name);

			final Context context = view.getContext();
			final CustomSelectColorEx colorDialog = new CustomSelectColorEx(
					context, item.getKey());
			Dialog dialog = colorDialog.showDialog();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialogInterface) {
					// Reads the color back after the dialog closes; the keyboard is tested and
					// cleanForColorTheme is called only when it parses to a nonzero color. The
					// grid is redrawn either way.
					int icolor = getThemeColor(context, item.getKey());
					if (icolor != 0) {
						Utils.testKeyboard(context);
						cleanForColorTheme(context);
					}
					if (context != null) {
						((AdvancedColorGridAdapter) AdvGridItemClickListener.this.gridview
								.getAdapter()).notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Filled by initPreviewThemes; read by setSelectBackground and the preview strip adapter.
	 */
	private List<BaseAppItem> mThemePreviewList = new ArrayList<BaseAppItem>();

	/**
	 * Does the same as initPreviewThemes but never checks whether a dotted package is installed.
	 */
	public void initThemes(Context context, String[][] themes,
			List<BaseAppItem> list) {
		int pos = 0;
		for (int i = 0; i < themes.length; i++) {
			int resid = context.getResources().getIdentifier(themes[i][1],
					"drawable", getPackageName());
			if (resid > 0) {
				BaseAppItem appItem = new BaseAppItem(themes[i][0],
						themes[i][2], resid);
				list.add(pos++, appItem);
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences prefs,
			final String key) {
		// resetKeyboardFlag runs only for keys that IsColorThemesChanged accepts.
		if (IsColorThemesChanged(this, key)) {
			resetKeyboardFlag(this);
		}
	}

}

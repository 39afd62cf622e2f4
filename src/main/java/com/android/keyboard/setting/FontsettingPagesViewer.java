/*
 * Shows a font picker with two swipeable grid pages. The first page is filled from the
 * "package:file" lines of the app-private file "scan_ttf_fonts_flipfont" and the second from
 * "scan_ttf_fonts". Each page binds its list to a GridAdapter that renders a sample text in that
 * font's typeface from FontCache. Tapping a cell stores its "package:file" key under
 * pref_key_ttffont_select, and every cell compares itself against that key to draw its selection
 * outline. Scans run through ScanTtfFontsDialog or AsyncScanFonts, and only a listener callback
 * whose path is "-1" makes update() re-read both files, rebind the grids and load typefaces.
 */
package com.android.keyboard.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.baseitem.BaseActivity;
import com.android.keyboard.baseitem.FontCache;
import com.android.keyboard.scanfonts.AsyncScanFonts;
import com.android.keyboard.scanfonts.ScanTtf;
import com.android.keyboard.scanfonts.ScanTtfFontsDialog;
import com.android.keyboard.scanfonts.TtfFontInfo;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.SlidingTabLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FontsettingPagesViewer extends BaseActivity {
	private static final String THEME_URL = "https://play.google.com/store/search?q=Flipfont&c=apps";
	private List<View> mPageViewList;
	/**
	 * The pager count comes from mPageViewList, so only indices 0 and 1 of this list are read as
	 * tab titles.
	 */
	private List<String> mTitleList;
	private ViewPager mViewPager;
	private SlidingTabLayout mPagerTabs;
	/**
	 * Every grid cell shows this text, drawn in that cell's own typeface.
	 */
	String SAMPLE_STRING = "123456789\nthe quick brown fox jumps\nover the lazy dog.\b";
	/**
	 * Backs the first page; holds entries read from the flipfont file plus any "Default" entries
	 * inserted at index 0.
	 */
	List<TtfFontInfo> mFontsList = new ArrayList<TtfFontInfo>();
	/**
	 * Backs the second page; its emptiness decides whether the full-scan button or the grid is
	 * visible there.
	 */
	List<TtfFontInfo> mSDFontsList = new ArrayList<TtfFontInfo>();
	private View mPage1;
	private View mPage2;
	private View mPage3;
	/**
	 * Created on the main thread along with the activity, so runnables posted by initAllTypeface
	 * run on the UI thread.
	 */
	Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagetabs);
		initView();
		initAds();
		// initView has already read the saved flipfont file. An empty list therefore means there
		// is no stored scan result, so a visible scan dialog is launched; otherwise a background
		// scan is started.
		if (mFontsList.size() <= 0) {
			Context context = getBaseContext();
			Intent intent = new Intent(context, ScanTtfFontsDialog.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("scantype", "simple");
			context.startActivity(intent);
			// The listener is registered through a static setter after the dialog activity has
			// been started.
			ScanTtfFontsDialog
					.setOnFinishedListener(new ScanTtf.OnScanListener() {
						@Override
						public void onUpdate(List<TtfFontInfo> fontInfoList,String path) {
							if (path
									.equalsIgnoreCase("-1")) {
								// Add default font
								TtfFontInfo info2 = new TtfFontInfo(
										getPackageName(), "Default");
								// The entry uses this app's own package name and goes first, so it
								// heads the local grid.
								mFontsList.add(0, info2);
								update();
							}

						}

					});
		} else {
			AsyncScanFonts.startScanFont(this, "simple",
					new ScanTtf.OnScanListener() {

						@Override
						public void onUpdate(
								List<TtfFontInfo> fontInfoList,
								String path) {
							if (path
									.equalsIgnoreCase("-1")) {
								// Add default font
								TtfFontInfo info2 = new TtfFontInfo(
										getPackageName(), "Default");
								mFontsList.add(0, info2);
								update();
							}

						}

					});
		}
	}

	/**
	 * Re-reads both files and appends only entries whose file names are not already listed. It
	 * then gives each non-empty page a new adapter over the same list, and schedules typeface
	 * loading.
	 */
	private void update() {
		initScanFonts("scan_ttf_fonts_flipfont", mFontsList);
		initFontGridView(mPage1, mFontsList);
		initScanFonts("scan_ttf_fonts", mSDFontsList);
		initFontGridView(mPage2, mSDFontsList);
		updateFontCache();
		// Only update current page
		if (mViewPager.getCurrentItem() == 0) {
			updateGridView(mPage1);
		} else {
			updateGridView(mPage2);
		}
	}

	/**
	 * Loads the typefaces of both font lists after a short delay
	 */
	private void updateFontCache() {
		// new Handler() binds to the calling thread's Looper, so this method must be called on a
		// thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initAllTypeface(FontsettingPagesViewer.this,mFontsList,mPage1);
				initAllTypeface(FontsettingPagesViewer.this,mSDFontsList,mPage2);

			}
		}, 200);
	}

	private void updateGridView(View view) {
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		if (gridview != null && gridview.getAdapter() != null) {
			GridAdapter adapter = (GridAdapter) gridview.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Parse font file
	 */
	private void initAllTypeface(final Context context, List<TtfFontInfo> list, final View view) {
		// Posts one runnable per font whose typeface is unset. Each runnable warms FontCache under
		// the same "package:file" key that GridAdapter reads, then refreshes that page. For
		// example, three unloaded fonts cause three posts and three grid refreshes.
		if(list != null){
			for (int i = 0; i < list.size(); i ++) {
				if (list.get(i).getTypeface() == null) {
					final TtfFontInfo info = list.get(i);
					// Cached font into manager
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							FontCache.get(info.getPackageName() + ":" + info.getFileName(),context);
							updateGridView(view);
							
						}
					});
				}
			}
		}
	}
	/**
	 * Fullscan button
	 */
	private void checkFullScanBtn(View view) {
		// Called from the scan listener with mPage2. With no SD fonts the grid is hidden and the
		// button is shown, so the page is never left blank.
		final Button btn = (Button) view.findViewById(R.id.fullscan);
		GridView grid = (GridView) view.findViewById(R.id.gridview);
		if (btn != null) {
			if (mSDFontsList.size() <= 0) {
				btn.setVisibility(View.VISIBLE);
				if (grid != null)
					grid.setVisibility(View.GONE);
			} else {
				btn.setVisibility(View.GONE);
				if (grid != null)
					grid.setVisibility(View.VISIBLE);
			}
			// An empty scan type is the same value that the full_scan menu item passes.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Perform full scan
					scanFonts("");

				}
			});
		}
	}
	/**
	 * Online fonts 
	 */
	private void setMoreFontBtn1(View view) {
		// The first page's button opens the font store search through UpdateVersion.
		View btn = view.findViewById(R.id.moreonlinefont);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateVersion.rateDirectBrowser(FontsettingPagesViewer.this, THEME_URL);
					
				}
			});
		}
	}
	/**
	 * Full scan button 
	 */
	private void setMoreFontBtn2(View view) {
		// The same button id on the second page gets a search icon and starts a full scan instead.
		View btn = view.findViewById(R.id.moreonlinefont);
		if (btn != null) {
			btn.setBackgroundResource(R.drawable.searchfont);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scanFonts("");
				}
			});
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.theme_viewpager);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		mPage1 = layoutInflater.inflate(R.layout.flipfontgrid, null);
		// Both pages use the same layout, so the lookups by gridview, fullscan and moreonlinefont
		// ids work on either page.
		mPage2 = layoutInflater.inflate(R.layout.flipfontgrid, null);
		initScanFonts("scan_ttf_fonts_flipfont", mFontsList);
		initFontGridView(mPage1, mFontsList);
		setMoreFontBtn1(mPage1);
		initScanFonts("scan_ttf_fonts", mSDFontsList);
		initFontGridView(mPage2, mSDFontsList);
		setMoreFontBtn2(mPage2);
		// Order matters: update() treats index 0 as the local page and index 1 as the SD card page.
		mPageViewList = new ArrayList<View>();
		mPageViewList.add(mPage1);
		mPageViewList.add(mPage2);
	

		mTitleList = new ArrayList<String>();
		mTitleList.add("LOCAL FONTS");
		mTitleList.add("SDCARD FONTS");
		mTitleList.add("ONLINE FONTS");
		// The page views are built once and reused. instantiateItem attaches the stored view and
		// returns the view itself, which is why isViewFromObject compares by identity.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return mPageViewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mPageViewList.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				// The PagerAdapter default reports POSITION_UNCHANGED, so notifyDataSetChanged
				// never removes or re-adds a page.
				return super.getItemPosition(object);
			}

			public CharSequence getPageTitle(int position) {
				return mTitleList.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPageViewList.get(position));
				return mPageViewList.get(position);
			}
		};
		mViewPager.setAdapter(pagerAdapter);
		mPagerTabs = (SlidingTabLayout) findViewById(R.id.theme_pagertab);
		mPagerTabs.setDistributeEvenly(true);
		mPagerTabs.setViewPager(mViewPager);

	}

	/**
	 * The comparison ignores case. The key passed in has the same "package:file" form that
	 * setSelect stores.
	 */
	private boolean checkSelect(Context context, String font) {
		SharedPreferences sharePerferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String fontcache = sharePerferences.getString(
				"pref_key_ttffont_select", "");
		return fontcache.equalsIgnoreCase(font);
	}

	/**
	 * Returns defpkg only when no selection has ever been stored.
	 */
	public static String getThemePkg(Context context, String defpkg) {
		SharedPreferences sharePerferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharePerferences.getString(
				"pref_key_ttffont_select", defpkg);
	}

	/**
	 * Assumes the name view exists whenever the check icon does; the outline drawable mirrors the
	 * icon's state.
	 */
	private void showSelect(View convertView, boolean selected) {
		View selectedView = convertView
				.findViewById(R.id.theme_preview_icon_select);
		if (selectedView != null) {
			View view = convertView.findViewById(R.id.theme_preview_name);
			if (selected) {
				selectedView.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.font_setting_outline_selected);
			} else {
				view.setBackgroundResource(R.drawable.font_setting_outline_unselected);
				selectedView.setVisibility(View.GONE);
			}
		}
	}

	private void setSelect(Context context, String fontpkg) {

		SharedPreferences sharePerferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sharePerferences.edit();
		// commit() writes synchronously, so the grid refreshes that follow read the new value.
		edit.putString("pref_key_ttffont_select", fontpkg).commit();
	}

	/**
	 * An empty list leaves the grid's current adapter and listener untouched. The adapter and
	 * listener share the same list object, so positions in a click map to the cells shown.
	 */
	private void initFontGridView(View page, List<TtfFontInfo> fonts) {
		GridView gridview = (GridView) page.findViewById(R.id.gridview);
		// If the fonts list is not 0, refresh data
		if (fonts.size() > 0) {
			GridAdapter gridViewAdapter = new GridAdapter(fonts);
			gridview.setAdapter(gridViewAdapter);
			GridItemClickListener listener = new GridItemClickListener();
			listener.setData(fonts);
			listener.setGridView(gridview);
			gridview.setOnItemClickListener(listener);

		}
	}

	/**
	 * Item clicks call this for both pages so cells that lost the selection redraw with the
	 * unselected outline.
	 */
	private void updateGrid(View page) {
		GridView view = (GridView) page.findViewById(R.id.gridview);
		if (view != null && view.getAdapter() != null) {
			GridAdapter adapter = (GridAdapter) view.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the whole private file in one read sized by available() and decodes it with the
	 * platform default charset. A missing file or a read error prints the stack trace and returns
	 * an empty string.
	 */
	private static String readFileData(Context context, String fileName) {
		String res = "";
		try (InputStream fin = context.openFileInput(fileName)) {
			int length = fin.available();
			byte[] buffer = new byte[length];
			if (fin.read(buffer) > 0)
				res = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Matches on file name only and ignores case and package. For example, "b:FOO.ttf" counts as
	 * present if the list already holds "a:foo.ttf".
	 */
	private boolean checkIfExist(List<TtfFontInfo> fontsList, String fileName) {
		for (int i = 0; i < fontsList.size(); i ++) {
			if (fileName.equalsIgnoreCase(fontsList.get(i).getFileName())) {
				return true;

			}
		}
		return false;
	}

	/**
	 * Each line must split into exactly two parts on ':'. For example, "com.x:Foo.ttf" adds an
	 * entry, while "bad" (one part) and "a:b:c" (three parts) are skipped.
	 */
	private void initScanFonts(String file, List<TtfFontInfo> fontsList) {
		String data = readFileData(this, file);
		String[] fonts = data.split("\n");
		if (fonts != null) {
			for (int i = 0; i < fonts.length; i ++) {
				String[] pkgAndfile = fonts[i].split(":");
				if (pkgAndfile != null && pkgAndfile.length == 2) {
					if (!(checkIfExist(fontsList, pkgAndfile[1]))) {
						// Parse package name and file name
						fontsList.add(new TtfFontInfo(pkgAndfile[0],
								pkgAndfile[1]));
						Log.e("FONT:", "pkg:" + pkgAndfile[0] + " file:"
								+ pkgAndfile[1]);
					}
				}
			}
		}
	}

	/**
	 * Clears the loaded typefaces of the given fonts.
	 */
	private void cleanType(List<TtfFontInfo> fonts) {
		// Only fonts that currently hold a typeface are cleared.
		if (fonts != null) {
			for (int i = 0; i < fonts.size(); i ++) {
				if (fonts.get(i).getTypeface() != null) {
					fonts.get(i).clearTypeface();
				}
			}
		}
	}

	/**
	 * Scan fonts
	 */
	private void scanFonts(String type) {
		// The dialog is started from the base context as a new task. On the "-1" callback both
		// pages are rebuilt and the second page's button/grid visibility is recomputed.
		Context context = getBaseContext();
		Intent intent = new Intent(context, ScanTtfFontsDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("scantype", type);
		context.startActivity(intent);
		ScanTtfFontsDialog.setOnFinishedListener(new ScanTtf.OnScanListener() {
			@Override
			public void onUpdate(List<TtfFontInfo> fontInfoList, String path) {
				if (path.equalsIgnoreCase("-1")) {
					update();
					checkFullScanBtn(mPage2);
				}

			}

		});
	}

	/**
	 * Handles clicks on font items
	 */
	class GridItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Refers to the same list object the page's adapter displays, so click positions index the
		 * shown items.
		 */
		private List<TtfFontInfo> data;
		private GridView gridview;
		public void setData(List<TtfFontInfo> data) {
			this.data = data;
		}
		public void setGridView(GridView gridview) {
			this.gridview = gridview;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			TtfFontInfo info = data.get(position);
			String packageName = info.getPackageName();
			// Current selected
			showSelect(view, true);
			reOpenKeyboard();
			setSelect(view.getContext(), packageName + ":" + info.getFileName());
			// The switch event is reported only for entries with a non-empty package name.
			if (packageName.length() > 0) {
				UpdateVersion.onEventClickFontSwitch(view.getContext(),info.getFileName());
			}
			// Both grids redraw so every cell re-reads the stored key and only the new choice
			// stays marked.
			updateGrid(mPage2);
			updateGrid(mPage1);
		}
	}

	/**
	 * Adapter
	 */
	public class GridAdapter extends BaseAdapter {
		private List<TtfFontInfo> data;
		public GridAdapter(List<TtfFontInfo> items) {
			this.data = items;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public TtfFontInfo getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are rebound here. The selection state is recomputed from preferences
			// on every bind, so a reused view does not keep another font's mark.
			TtfFontInfo appItem = getItem(position);
			if (convertView == null) {
				  convertView = getLayoutInflater().inflate(R.layout.fontgriditem, parent, false);
			}
			TextView textSample = (TextView) convertView.findViewById(R.id.theme_preview_name);
			TextView fontName = (TextView) convertView.findViewById(R.id.theme_preview_fontname);
			if (appItem != null) {
				String font=appItem.getPackageName() + ":" + appItem.getFileName();				
				boolean selected = checkSelect(getBaseContext(),appItem.getPackageName() + ":" + appItem.getFileName());
				// Select
				if (selected) {
					showSelect(convertView, true);
				} else {
					showSelect(convertView, false);
				}
				textSample.setTextColor(Color.WHITE);
				textSample.setText(SAMPLE_STRING);		
				 // The typeface is applied only when FontCache returns one for this "package:file"
				 // key.
				 if(FontCache.get(font,convertView.getContext())!=null)
					 textSample.setTypeface(FontCache.get(font,convertView.getContext()));
				fontName.setTextColor(Color.GRAY);
				fontName.setText(appItem.getFontName());
			}
			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fontactions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Option menu
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Returns true for every item, including ids not matched here, so the selection is always
		// consumed.
		if (item.getItemId() == R.id.action_preview) {
			// Ads are hidden before the keyboard preview is shown.
			showAds(false);
			showKeyboard(true);

		} else if (item.getItemId() == R.id.full_scan) {
			scanFonts("");

		} else if (item.getItemId() == R.id.simple_scan) {
			scanFonts("simple");

		} else if (item.getItemId() == R.id.reset_font) {
			SharedPreferences sharePerferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = sharePerferences.edit();
			// Keys are always built as "package:file" and so are never empty, which means no cell
			// matches after this reset.
			edit.putString("pref_key_ttffont_select", "").commit();
			Toast.makeText(this, "Reset successful!", 300).show();
		}else if (item.getItemId() == R.id.install_font) {
			UpdateVersion.rateDirectBrowser(this,THEME_URL);
		}
		return true;
	}
}

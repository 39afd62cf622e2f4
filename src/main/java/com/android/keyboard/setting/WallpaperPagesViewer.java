/*
 * Builds a settings screen with two swipeable pages, portrait and landscape. Each page holds a
 * one-item grid that previews a conversation background image, plus a checkbox that stores an
 * enable flag in the default shared preferences. Tapping the item while its flag is on opens
 * PictureSelectActivity with a target size and file name. When that activity returns, the item's
 * cached drawable is cleared and the grid redraws, so getView reloads the image from the file.
 * Changes to either enable flag reach onSharedPreferenceChanged, and static helpers let other code
 * ask whether a wallpaper applies to the current orientation.
 */
package com.android.keyboard.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.baseitem.BaseActivity;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.CustomRoundImageView;
import com.android.keyboard.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as a preference listener in onCreate and unregisters in onDestroy, so it only
 * reacts to flag changes while the activity exists.
 */
public class WallpaperPagesViewer extends BaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * File names go to the picker as the "filename" extra and are used to load previews;
	 * onItemClick also matches them to choose which picker to open.
	 */
	public static final String CONV_BKIMAGE_FILE = "conv_bk_image.png";
	public static final String CONV_BKIMAGE_LAND_FILE = "conv_bk_land_image.png";

	/**
	 * Boolean preference keys, read with a default of false, so a wallpaper counts as disabled
	 * until a checkbox is ticked.
	 */
	public static final String MESSAGE_CONV_BKIMAGE_ENABLE = "pref_key_conv_enable_bkimage";
	public static final String MESSAGE_CONV_LAND_BKIMAGE_ENABLE = "pref_key_conv_land_enable_bkimage";


	private ViewPager mViewPager;
	private SlidingTabLayout mPagerTabs;

	private View mPage1;
	private View mPage2;
	private View mPage3;
	/**
	 * Indexed by pager position; mTitleList must hold a title at the same index for each page.
	 */
	private List<View> mPageViewList;
	private List<String> mTitleList;

	// Message Conversation Background Wallpaper
	public static final int REQUEST_CODE_SELECTED_WALLPAPER = 102;
	/**
	 * These codes let onActivityResult tell which page's picker returned.
	 */
	public static final int REQUEST_CODE_SELECTED_LAND_WALLPAPER = 103;

	/**
	 * Each list holds exactly one item, added in initView; onActivityResult reads index 0, so
	 * initView must run before any result arrives.
	 */
	List<WallpaperItems> mList = new ArrayList<WallpaperItems>();
	List<WallpaperItems> mListLand = new ArrayList<WallpaperItems>();

    Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pagetabs);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		initView();
		initAds();
	}

	/**
	 * Sets the checkbox from the stored portrait flag before attaching the listener, so this
	 * initial setChecked does not write the flag back. Ticking it stores true and also calls
	 * cleanForWallpaper; unticking only stores false.
	 */
	private void setWallpaperCheckBtn(View view) {
		final CheckBox btn = (CheckBox)view.findViewById(R.id.enablewallpaper);
		if (btn != null) {
			final boolean v = IsEnableWallpaper(view.getContext(), MESSAGE_CONV_BKIMAGE_ENABLE);
			btn.setChecked(v);
			btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					setWallpaperEnable(buttonView.getContext(), WallpaperPagesViewer.MESSAGE_CONV_BKIMAGE_ENABLE, isChecked);
					if (isChecked) {
						cleanForWallpaper(WallpaperPagesViewer.this.getBaseContext());
					}
				}
			});
		}
	}

	/**
	 * Landscape counterpart of setWallpaperCheckBtn: it writes the landscape flag and makes no
	 * cleanForWallpaper call.
	 */
	private void setWallpaperLandCheckBtn(View view) {
		final CheckBox btn = (CheckBox)view.findViewById(R.id.enablewallpaper);
		if (btn != null) {
			final boolean v = IsEnableWallpaper(view.getContext(), MESSAGE_CONV_LAND_BKIMAGE_ENABLE);
			btn.setChecked(v);
			btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					setWallpaperEnable(buttonView.getContext(), WallpaperPagesViewer.MESSAGE_CONV_LAND_BKIMAGE_ENABLE, isChecked);
				}
			});
		}
	}

	/**
	 * Items are added to the lists before initGridView because that method skips lists with no
	 * items; both pages inflate the same layout and differ only in their list and flag key.
	 */
	private void initView() {
    	LayoutInflater inflater = LayoutInflater.from(this);
    	mViewPager = (ViewPager) findViewById(R.id.theme_viewpager);
    	mPage1 = inflater.inflate(R.layout.wallpapergrid, null);
    	mPage2 = inflater.inflate(R.layout.wallpapergrid,null);

		mList.add(new WallpaperItems(CONV_BKIMAGE_FILE, "Wallpaper", MESSAGE_CONV_BKIMAGE_ENABLE));
		mListLand.add(new WallpaperItems(CONV_BKIMAGE_LAND_FILE, "Wallpaper", MESSAGE_CONV_LAND_BKIMAGE_ENABLE));

    	initGridView(mPage1, mList);
    	initGridView(mPage2, mListLand);

		setWallpaperCheckBtn(mPage1);
		setWallpaperLandCheckBtn(mPage2);

    	mPageViewList = new ArrayList<View>();
    	mPageViewList.add(mPage1);
    	mPageViewList.add(mPage2);

    	mTitleList = new ArrayList<String>();
    	mTitleList.add("PORTRAIT");
    	mTitleList.add("LANDSCOPE");

    	// The pages are built once and reused, so instantiateItem adds the stored view and returns
    	// it as its own key, isViewFromObject compares by identity, and destroyItem removes that
    	// same view; checkbox state and listeners therefore survive paging.
    	PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mPageViewList.size();
			}

			@Override
		    public void destroyItem(ViewGroup container, int position, Object object)  {
		        container.removeView(mPageViewList.get(position));
		    }

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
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
	 * Compares the string stored under "pref_key_ttffont_select" with pkg, ignoring case.
	 */
	private boolean checkSelect(Context cxt, String pkg) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		return prefs.getString("pref_key_ttffont_select", "").equalsIgnoreCase(pkg);
	}

	/**
	 * Returns defaultvalue only when nothing is stored under that key.
	 */
	public static String getThemePkg(Context cxt, String defaultvalue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		return prefs.getString("pref_key_ttffont_select", defaultvalue);
	}

	/**
	 * Does nothing when the layout lacks the select icon; otherwise it toggles that icon and swaps
	 * the outline background on the name view.
	 */
	private void showSelect(View view, boolean selected) {
		View v = view.findViewById(R.id.theme_preview_icon_select);
		if(v != null) {
			View img = view.findViewById(R.id.theme_preview_name);
			if(selected ) {
				v.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.font_setting_outline_selected);
			} else {
				img.setBackgroundResource(R.drawable.font_setting_outline_unselected);
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A grid whose list has no items gets neither an adapter nor a click listener.
	 */
	private void initGridView(View view, List<WallpaperItems> list) {
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		if (list.size() > 0) {
			GridAdapter adapter = new GridAdapter(list);
			gridview.setAdapter(adapter);
			GridItemClickListener gl = new GridItemClickListener();
			gl.setData(list);
			gl.setGridView(gridview);
			gridview.setOnItemClickListener(gl);
		}
	}

	/**
	 * setData and setGridView must both be called before the first click; the clicked position
	 * indexes straight into data.
	 */
	class GridItemClickListener implements AdapterView.OnItemClickListener {
		private List<WallpaperItems> data;
		private GridView gridview;

		public void setData(List<WallpaperItems> list) {
			data = list;
		}

		public void setGridView(GridView view) {
			gridview = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			WallpaperItems item = data.get(position);
			final Context context = view.getContext();

			// The item's file name decides which picker opens. With the flag off, only a toast
			// appears. With it on, the picker starts and the cached drawable is dropped so the
			// next redraw reloads the file.
			if(item.getPath().equalsIgnoreCase(CONV_BKIMAGE_FILE)) {
				if (!IsEnableWallpaper(context, item.getKey()))	{
					Toast.makeText(context, "Pls enable conversation background!", 300).show();
				} else {
					selectPortraitPic(context);
					item.setDrawable(null);
				}
			}
			else if(item.getPath().equalsIgnoreCase(CONV_BKIMAGE_LAND_FILE)) {
				if (!IsEnableWallpaper(context, item.getKey()))	{
					Toast.makeText(context, "Pls enable conversation background!", 300).show();
				} else {
					selectLandPicture(context);
					item.setDrawable(null);
				}
			}

			// Redraws the grid whichever branch ran, so the mask and preview reflect the current
			// flag and file.
			if(view != null) {
				GridAdapter adapter = (GridAdapter)gridview.getAdapter();
				adapter.notifyDataSetChanged();
			}

			// Reports the item's key for every click, whether or not a picker was opened.
			UpdateVersion.onEventClickWallpaperSwitch(view.getContext(), item.getKey());
		}

	}

	/**
	 * Row ids equal positions; the adapter shares the activity's item list, so changes to items
	 * show on the next notifyDataSetChanged.
	 */
	public class GridAdapter extends BaseAdapter {
		private List<WallpaperItems> data;

		public GridAdapter(List<WallpaperItems> v) {
			data = v;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public WallpaperItems getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WallpaperItems appItem = getItem(position);
			// A recycled row is reused as is; every field below is set again for the current item.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.wallpapergriditem, parent, false);
			}

			final Context context = getBaseContext();

			ImageView imageview = (ImageView) convertView
					.findViewById(R.id.theme_preview_icon);
			TextView textview = (TextView) convertView
					.findViewById(R.id.theme_preview_fontname);
			ImageView selected = (ImageView) convertView
				.findViewById(R.id.theme_preview_icon_mask);

			textview.setTextColor(Color.GRAY);
			textview.setText(appItem.getName());

			// Loads the image only when the cache is empty; clearing the drawable elsewhere is
			// what forces a fresh read.
			if(appItem.getDrawable() == null) {
				Drawable drawable = PictureSelectActivity.getDrawable(context, appItem.getPath());
				appItem.setDrawable(drawable);
			}

			if(appItem.getDrawable() != null) {
				imageview.setBackgroundDrawable(appItem.getDrawable());
			}

			// The landscape item gets an extra foreground image and, when the view is a
			// CustomRoundImageView, a rate of 0.32.
			if (appItem.getKey().equalsIgnoreCase(MESSAGE_CONV_LAND_BKIMAGE_ENABLE)) {
				imageview.setImageResource(R.drawable.keyboard_land_white_round);
				if (imageview instanceof CustomRoundImageView) {
					((CustomRoundImageView)imageview).setRate(0.32f);
				}
			}

			// Both branches show the mask; only an enabled item also gets a fully transparent
			// background colour, since the leading 00 is the alpha byte.
			if (!IsEnableWallpaper(context, appItem.getKey())) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.VISIBLE);
				selected.setBackgroundColor(Color.parseColor("#00cccccc"));
		}

			return convertView;
		}

	}

	/**
	 * Casts cxt to Activity, so the caller must pass an Activity or the cast throws; the metrics
	 * follow the current orientation.
	 */
	public static int getScreenWidth(Context cxt) {
		DisplayMetrics dm = ((Activity)cxt).getApplicationContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context cxt) {
		DisplayMetrics dm = ((Activity)cxt).getApplicationContext().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Swaps the sides so scr_w is the shorter one. The request width is that side, and the height
	 * is 767/1000 of it. With a 1920x1080 screen, w = 1080 and h = 1080*767/1000 = 828 after
	 * integer truncation. h starts at 0, so the height branch always runs.
	 */
	private void selectPortraitPic(Context cxt) {
		Intent intent = new Intent(cxt, PictureSelectActivity.class);

		int scr_w = getScreenWidth(cxt);
		int scr_h = getScreenHeight(cxt);
		if (scr_h < scr_w) {
			int tmp = scr_h;
			scr_h = scr_w;
			scr_w = tmp;
		}
		int w = scr_w;
		int h = 0;

		if (h == 0) {
			h = scr_w*767/1000;
		}

		intent.putExtra("width", w);
		intent.putExtra("height", h);
		intent.putExtra("filename", CONV_BKIMAGE_FILE);

		startActivityForResult(intent, REQUEST_CODE_SELECTED_WALLPAPER);
	}

	/**
	 * Keeps the longer side in scr_h; the request width is that side and the height is 32% of it.
	 * With a 1080x1920 screen, w = 1920 and h = 1920*32/100 = 614 after truncation.
	 */
	private void selectLandPicture(Context cxt) {
		Intent intent = new Intent(cxt, PictureSelectActivity.class);

		int scr_w = getScreenWidth(cxt);
		int scr_h = getScreenHeight(cxt);
		if (scr_h < scr_w)
			scr_h = scr_w;

		int w = scr_h;
		int h = 0;

		if (h == 0)
			h = scr_h*32/100;

		intent.putExtra("width", w);
		intent.putExtra("height", h);
		intent.putExtra("filename", CONV_BKIMAGE_LAND_FILE);

		startActivityForResult(intent, REQUEST_CODE_SELECTED_LAND_WALLPAPER);
	}

	/**
	 * Redraws the page's grid so getView reloads any drawable that was cleared.
	 */
	private void updateGrid(View page) {
		GridView gridview = (GridView) page.findViewById(R.id.gridview);
		if(gridview != null) {
			GridAdapter adapter = (GridAdapter)gridview.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Returns false for a key that was never stored.
	 */
	public static boolean IsEnableWallpaper(Context cxt, String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(cxt);

		return prefs.getBoolean(key, false);
	}

	/**
	 * Any orientation other than landscape, undefined included, counts as portrait. It returns
	 * true only when that orientation's flag is on and its image loads to a non-null drawable.
	 */
	public static boolean checkKeyboardWallpaper(Context cxt) {
		boolean portrait = true;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
		Drawable draw = null;

		if(cxt.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			portrait = false;
		}

		if (!portrait) {
			boolean enable = prefs.getBoolean(MESSAGE_CONV_LAND_BKIMAGE_ENABLE, false);
			if (!enable) {
				return false;
			}

			draw = PictureSelectActivity.getConversationBackDrawable(cxt, CONV_BKIMAGE_LAND_FILE);

		} else {
			boolean enable = prefs.getBoolean(MESSAGE_CONV_BKIMAGE_ENABLE, false);
			if (!enable) {
				return false;
			}

			draw = PictureSelectActivity.getConversationBackDrawable(cxt, CONV_BKIMAGE_FILE);
		}

		if(draw != null) {
			return true;
		}

		return false;
	}

	/**
	 * Unlike checkKeyboardWallpaper, this checks only the flag for the current orientation, not
	 * whether an image exists.
	 */
	public static boolean IsNeedWallpaper(Context context) {
		Resources r = context.getResources();
		Configuration cfg = r.getConfiguration();
		if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return IsEnableWallpaper(context, MESSAGE_CONV_LAND_BKIMAGE_ENABLE);
		} else {
			return IsEnableWallpaper(context, MESSAGE_CONV_BKIMAGE_ENABLE);
		}
	}

	/**
	 * Commits synchronously; a changed value then reaches onSharedPreferenceChanged through the
	 * registered listener.
	 */
	private void setWallpaperEnable(Context cxt, String key, boolean enable) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		prefs.edit().putBoolean(key, enable).commit();
	}

	/**
	 * Returns true for every item, so every menu selection counts as handled, but only the preview
	 * action has an effect.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.action_preview) {
			showAds(false);
			showKeyboard(true);
		}
		return true;
	}

	/**
	 * OK and cancel are handled the same way; any other result code leaves the cache and grid
	 * untouched. The parent handler runs afterwards in all cases.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    if (REQUEST_CODE_SELECTED_WALLPAPER == requestCode) {
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
				mList.get(0).setDrawable(null);
			    // On a saved or cancelled pick the keyboard flag is reset and the page grid refreshed.
			    resetKeyboardFlag(this);
				updateGrid(mPage1);
			}
	    } else if (REQUEST_CODE_SELECTED_LAND_WALLPAPER == requestCode) {
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
				// Clears the landscape item's cache so the refresh below reloads the image.
				mListLand.get(0).setDrawable(null);
			    resetKeyboardFlag(this);
				updateGrid(mPage2);
			}
	    }

	    super.onActivityResult(requestCode, resultCode, data);
	}

  	@Override
  	public void onDestroy() {
  		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
  		prefs.unregisterOnSharedPreferenceChangeListener(this);
  		super.onDestroy();
  	}

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Resources resources = getResources();
        // key is null when the preferences are cleared
        if (resources == null || key == null) {
            return;
        }

		// Only the two wallpaper enable keys trigger resetKeyboardFlag; key case is ignored.
		if (key.equalsIgnoreCase(MESSAGE_CONV_BKIMAGE_ENABLE) ||
			key.equalsIgnoreCase(MESSAGE_CONV_LAND_BKIMAGE_ENABLE)) {
		    resetKeyboardFlag(this);
        }
    }

	/**
	 * The path is the image file name and the key is its enable preference; a null drawable means
	 * getView must load it again.
	 */
	private class WallpaperItems {
		Drawable drawable;
		String path;
		String name;
		String key;

		public WallpaperItems(String _path, String _name, String _key) {
			path = _path;
			name = _name;
			key = _key;
		}

		public String getPath() {
			return path;
		}

		public String getName() {
			return name;
		}

		public String getKey() {
			return key;
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public void setDrawable(Drawable _d) {
			drawable = _d;
		}
	};

}

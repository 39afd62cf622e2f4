/*
 * Shows the installed and known keyboard themes in a tabbed pager of free, optional online and
 * paid grids, and stores the one the user picks. Each static table row is read as name in column
 * 0, preview drawable name in column 1 and package in column 2. initThemes turns the rows into
 * BaseAppItem lists, and each list backs both a GridAdapter and a click listener for one page. A
 * click writes the chosen package to default SharedPreferences under the key held in
 * PKG_THEME_SELECT. It then refreshes every grid so the selection marker moves across pages. Paid
 * rows are blocked behind the purchase flow unless BaseActivity.getStatus() is true.
 */
package com.android.keyboard.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.InappBuy;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.baseitem.BaseActivity;
import com.android.keyboard.baseitem.BaseAppItem;
import com.android.keyboard.no_used.InnerThemeListActivity;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ThemePagesViewer extends BaseActivity  {

    /**
     * Pages in tab order: free, then online if present, then paid. This order must match
     * mTitleList, since the adapter indexes both lists by the same position.
     */
    private List<View> mPageViewList;

    private ViewPager mViewPager;

    private List<String> mTitleList;

    private SlidingTabLayout mPagerTabs;

    /**
     * Free grid page, built from mFreeList.
     */
    private View mPage1;

    /**
     * Paid grid page, built from mPaidList.
     */
    private View mPage2;

    /**
     * Online grid page, or null when mOnlineThemes is null or empty; every use checks for null.
     */
    private View mPage3;

    private Handler mHandler = new Handler();

    /**
     * The same list instance is shared by the page's adapter and its click listener, so positions
     * line up between them.
     */
    private List<BaseAppItem> mFreeList = new ArrayList<BaseAppItem>();

    private List<BaseAppItem> mPaidList = new ArrayList<BaseAppItem>();

    /**
     * Table rows come first, installed third-party themes follow, and a Cloud Themes entry is
     * inserted at index 0 afterwards.
     */
    private List<BaseAppItem> mOnlineList = new ArrayList<BaseAppItem>();

    private int mDialogIconId = R.drawable.theme;

    /**
     * Fallback store search, used when the online config gives no "online_theme_url".
     */
    private static final String THEME_URL = "https://play.google.com/store/search?q=pub:"
            + "SamplePublisher";

    /**
     * Preference key, not a package name; setThemeKeyFile can replace it, and checkSelect,
     * getThemePkg and setSelect read it at call time.
     */
    public static String PKG_THEME_SELECT = "pref_key_theme_pkg_name"; 
    public static String PKG_THEME_NAME = "";

    /**
     * These tables are read in initView, and mPaidThemes again by isPaidTheme on each click. Free
     * and paid must be non-null before the activity is created. Online may be null or empty, which
     * drops its tab and leaves mPage3 null.
     */
    public static String[][] mFreeThemes = null;
    public static String[][] mPaidThemes = null;
    public static String[][] mOnlineThemes = null;

    /**
     * Turns the marker and outline of a grid cell on or off; cells without the marker view are
     * left unchanged.
     */
    private void showSelect(View view, boolean flag) {
        View selected = view.findViewById(R.id.theme_preview_icon_select);
        if (selected != null) {

            ImageView img = (ImageView) view.findViewById(R.id.theme_preview_icon);
            if (flag) {
                selected.setVisibility(View.VISIBLE);
                img.setBackgroundResource(R.drawable.theme_setting_outline_selected);
            } else {
                img.setBackgroundResource(R.drawable.theme_setting_outline_unselected);
                selected.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null when getPackageInfo throws (package not installed) or when the label is not a
     * String, because the cast then throws ClassCastException. The item has no icon, so
     * GridAdapter loads one on first bind.
     */
    public static BaseAppItem constructBaseAppItem(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pak;
        try {
            pak = pm.getPackageInfo(pkg, 0);
        } catch (Exception e) {
            return null;
        }

        BaseAppItem item;
        try {
            CharSequence label = pak.applicationInfo.loadLabel(pm);
            String name = (String) label;
            item = new BaseAppItem(name, pkg, null);
        } catch (Exception e) {
            return null;
        }
        return item;
    }

    /**
     * Appends an item for each installed package whose name contains keyFlag, unless column 2 of
     * themes already lists it (case-insensitive) or its label can't be read. Clearing the name
     * makes the contains test fail only while keyFlag is non-empty. The list passed in is changed
     * in place and also returned.
     */
    public List<BaseAppItem> getThirdThemes(Context ctx, String keyFlag, List<BaseAppItem> list,
            String[][] themes) {

        // Scans every installed package on each call.
        List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {

            PackageInfo pak = packages.get(i);

            String fullPackageName = pak.packageName;

            // Packages already listed in themes are skipped
            for (int j = 0; j < themes.length; j++) {
                // Column 2 of every row must be non-null, or equalsIgnoreCase throws.
                String name = themes[j][2];
                if (name.equalsIgnoreCase(fullPackageName)) {
                    fullPackageName = "";
                    break;
                }

            }

            // Example: with keyFlag "com.lantavel.themestudio", an unlisted
            // "com.lantavel.themestudio.blue" is added, while a listed one now has the name "" and
            // is skipped.
            if (fullPackageName.contains(keyFlag)) {
                String packageName = pak.packageName;
                BaseAppItem item = constructBaseAppItem(ctx, packageName);
                if (item != null) {
                    list.add(item);
                }

            }
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which finds its views by id.
        setContentView(R.layout.pagetabs);

        initView();
        initAds();
    }

    /**
     * Opens the configured online theme URL if it is non-empty, otherwise THEME_URL.
     */
    private void installCloudTheme(Context ctx) {
        String onlineThemeUrl = UpdateVersion.getOnlineKeyValue(ctx, "online_theme_url");
        if (onlineThemeUrl != null && onlineThemeUrl.length() > 0) {
            UpdateVersion.rateDirectBrowser(ctx, onlineThemeUrl);
        } else {
            UpdateVersion.rateDirectBrowser(ctx, THEME_URL);
        }
    }

    /**
     * Wires the "more" button if the given view contains one.
     */
    private void setMoreFontBtn(View btnV) {
        View more = btnV.findViewById(R.id.moreonlinefont);
        if (more != null) {
            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    installCloudTheme(v.getContext());
                }

            });
        }
    }

    private void initView() {

        mViewPager = (ViewPager) findViewById(R.id.theme_viewpager);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Pages are inflated without a parent; the pager adapter attaches them in instantiateItem.
        mPage1 = inflater.inflate(R.layout.themegrid, null);

        mPage2 = inflater.inflate(R.layout.themegrid, null);

        if (mOnlineThemes != null && mOnlineThemes.length > 0) {
            mPage3 = inflater.inflate(R.layout.onlinethemegrid, null);
        }

        // Each list is filled before its grid is built. initFreeGridView attaches nothing to an
        // empty list.
        initThemes(this, mFreeThemes, mFreeList);
        initFreeGridView(mPage1, mFreeList);

        initThemes(this, mPaidThemes, mPaidList);
        initFreeGridView(mPage2, mPaidList);
        if (mOnlineThemes != null && mOnlineThemes.length > 0) {

            initThemes(this, mOnlineThemes, mOnlineList);

            // Installed packages matching the flag are added after the table rows; packages
            // already in the table are skipped.
            getThirdThemes(this, "com.lantavel.themestudio", mOnlineList, mOnlineThemes);
            
            // The empty package keeps this entry from showing the selection marker or the
            // downloaded badge. It must stay at index 0, because OnlineGridItemClickListener
            // treats position 0 as this entry.
            BaseAppItem addNew = new BaseAppItem("Cloud Themes", "",
                    R.drawable.kbd_preview_cloudthemes);
            mOnlineList.add(0, addNew);
            
            initFreeGridViewOnline(mPage3, mOnlineList);
        }

        mPageViewList = new ArrayList<View>();
        mPageViewList.add(mPage1);
        if (mOnlineThemes != null && mOnlineThemes.length > 0) {
            mPageViewList.add(mPage3);
        }
        mPageViewList.add(mPage2);

        mTitleList = new ArrayList<String>();
        mTitleList.add("FREE THEMES");

        if (mOnlineThemes != null && mOnlineThemes.length > 0) {
            mTitleList.add("ONLINE THEMES");
        }

        mTitleList.add("PAID THEMES");

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // The page views are their own keys, so an identity check is enough.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mPageViewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in mPageViewList and instantiateItem adds the
                // same view back.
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

        mPagerTabs.setCustomTabView(R.layout.tabstrip, R.id.theme_title);

        mPagerTabs.setDistributeEvenly(true);

        mPagerTabs.setViewPager(mViewPager);

        // Runs after the tabs are attached to the pager because it reads the tab at index 1.
        checkNewTheme(this);
    }

    private void checkNewTheme(Context ctx) {
        ViewGroup tabStrip = (ViewGroup) mPagerTabs.getTabStrip();

        if (tabStrip != null) {
            // The online config value must be numeric, or parseInt throws NumberFormatException.
            String tunreadnum = UpdateVersion.getOnlineKeyValue(ctx, "online_theme_unreadnum");
            if (tunreadnum != null && tunreadnum.length() > 0) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
                int unreadnum = Integer.parseInt(tunreadnum);
                int savedNum = pref.getInt("pref_online_theme_unreadnum", 0);
                // Example: saved 3, online 5, so the badge shows and 5 is stored. At 5 against 5
                // it no longer shows, so each increase shows the badge once.
                if (savedNum < unreadnum) {

                    // Index 1 is the online tab when that tab exists; otherwise it is the paid
                    // tab.
                    ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(1);
                    View unreadBadge = tabView.findViewById(R.id.theme_unread);
                    if (unreadBadge != null) {
                        unreadBadge.setVisibility(View.VISIBLE);
                    }

                    pref.edit().putInt("pref_online_theme_unreadnum", unreadnum).commit();
                }
            }
        }
    }

    /**
     * Opens a dialog with a text field so the current theme can be tried on the soft keyboard.
     */
    private void testKeyboard() {
        EditText edit = new EditText(ThemePagesViewer.this);
        new AlertDialog.Builder(ThemePagesViewer.this)
                .setTitle("Preview Keyboard Theme:")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(edit)
                .setIcon(mDialogIconId)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .show();

        Handler handler = new Handler();
        // The 300 ms delay lets the dialog show and attach the field before focus and the soft
        // input are requested.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) ThemePagesViewer.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                edit.requestFocus();
                inputManager.showSoftInput(edit, 0);
            }
        }, 300);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_preview) {

            showAds(false);
            showKeyboard(true);
        }
        return true;
    }

    /**
     * Re-binds every cell so the markers follow the newly stored selection. Pages whose grid got
     * no adapter (empty list) are skipped.
     */
    private void updateGrid(View view) {
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        if (gridview != null && gridview.getAdapter() != null) {
            GridAdapter adapter = (GridAdapter) gridview.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds a shared BaseAppItem list to grid cells; the item id is just the position.
     */
    public class GridAdapter extends BaseAdapter {
        private List<BaseAppItem> data;

        public GridAdapter(List<BaseAppItem> list) {
            data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public BaseAppItem getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup vg) {
            final BaseAppItem appItem = getItem(i);

            View view = v;
            // Reuses the recycled cell when the grid passes one in.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.mygriditem, vg, false);
            }
            ImageView icon = (ImageView) view.findViewById(R.id.theme_preview_icon);

            TextView name = (TextView) view.findViewById(R.id.theme_preview_name);
            if (appItem != null) {

                boolean selected = checkSelect(getBaseContext(), appItem.getPackageName());
                // With nothing stored, the stored value is "" and matches an empty package. The
                // isEmpty test stops such items, like Cloud Themes, from being marked.
                if (selected && !TextUtils.isEmpty(appItem.getPackageName())) {
                    showSelect(view, true);
                } else {
                    showSelect(view, false);

                }

                int resId = appItem.getResId();
                // A resource id above zero means a local drawable. Otherwise the icon comes from
                // the item, or from the theme package's "preview_img" drawable, cached on the item
                // so later binds skip the lookup.
                if (resId <= 0) {
                    Drawable d = appItem.getIcon();
                    if (d == null) {
                        d = InnerThemeListActivity.getRes(view.getContext(),
                                appItem.getPackageName(), "drawable", "preview_img");
                        appItem.setIcon(d);

                    }
                    icon.setImageDrawable(d);
                } else {
                    icon.setImageResource(resId);
                }

                name.setTextColor(Color.WHITE);
                name.setText(appItem.getName());

                checkDownloaded(view, appItem);

            }

            return view;
        }

    }

    /**
     * Shows the downloaded badge only for a package-like name (over five characters and containing
     * a dot) that is installed. INVISIBLE keeps the badge's space in the layout.
     */
    private void checkDownloaded(View view, final BaseAppItem appItem) {

        String pkg = appItem.getPackageName();
        View downloadV = view.findViewById(R.id.theme_preview_downloaded);
        if (pkg.length() > 5 && pkg.contains(".")) {
            if (UpdateVersion.checkApkExist(getBaseContext(), pkg)) {
                if (downloadV != null) {
                    downloadV.setVisibility(View.VISIBLE);
                }
            } else {
                if (downloadV != null) {
                    downloadV.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (downloadV != null) {
                downloadV.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Matches on column 0 (the theme name), case-insensitively, not on the package. mPaidThemes
     * must be non-null.
     */
    protected boolean isPaidTheme(String value) {
        boolean isPaidTheme = false;

        for (int i = 0; i < mPaidThemes.length; i++) {
            String name = mPaidThemes[i][0];
            if (name.equalsIgnoreCase(value)) {
                isPaidTheme = true;
                break;
            }
        }
        return isPaidTheme;
    }

    /**
     * Replaces the preference key used for the selection, and the value kept in PKG_THEME_NAME.
     */
    public static void setThemeKeyFile(String key, String file) {
        PKG_THEME_SELECT = key;
        PKG_THEME_NAME = file;
    }

    /**
     * Case-insensitive compare against the stored package. With nothing stored, only an empty
     * package matches.
     */
    private boolean checkSelect(Context context, String pkg) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String select = pref.getString(PKG_THEME_SELECT, "");
        return select.equalsIgnoreCase(pkg);
    }

    /**
     * Returns defaultValue when nothing is stored under the current key.
     */
    public static String getThemePkg(Context ctx, String defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        return pref.getString(PKG_THEME_SELECT, defaultValue);
    }

    /**
     * Stores the package, then sets pref_theme_theme_reset_flag to true, each with its own
     * synchronous commit.
     */
    private void setSelect(Context context, String pkg) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(PKG_THEME_SELECT, pkg).commit();

        pref.edit().putBoolean("pref_theme_theme_reset_flag", true).commit();
    }

    /**
     * Handles clicks on the free and paid grids; data must be the list the grid's adapter shows.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener {
        private GridView gridview;

        private List<BaseAppItem> data;

        public void setData(List<BaseAppItem> list) {
            data = list;
        }

        public void setGridView(GridView gv) {
            gridview = gv;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final String pkg = data.get(position).getPackageName();
            String result = "free";
            final BaseAppItem item = data.get(position);

            // A paid name is blocked unless BaseActivity.getStatus() is true. The purchase flow
            // starts, the selection is left unchanged and the event is logged as "paid".
            if (!BaseActivity.getStatus()
                    && isPaidTheme(data.get(position).getName())) {
                Toast.makeText(getBaseContext(), "It is an paid keyboard theme", 500).show();
                InappBuy.getInstance(getBaseContext())
                        .onUpgradeAppButtonClicked(ThemePagesViewer.this);

                result = "paid";
            } else {
                showSelect(view, true);
                setSelect(view.getContext(), pkg);
                reOpenKeyboard();
            }
           
            // Logs the click only for items with a non-empty name.
            if (item.getName().length() > 0) {
                UpdateVersion.onEventClickThemeSwitch(view.getContext(), item.getName(), result);
            }
            
            // All pages are refreshed because the previous selection may be on another page.
            updateGrid(mPage1);
            updateGrid(mPage2);
            if (mPage3 != null) {
                updateGrid(mPage3);
            }

        }
    }

    /**
     * Handles clicks on the online grid, whose position 0 is the Cloud Themes entry.
     */
    class OnlineGridItemClickListener implements AdapterView.OnItemClickListener {
        private GridView gridview;

        private List<BaseAppItem> data;

        public void setData(List<BaseAppItem> list) {
            data = list;
        }

        public void setGridView(GridView gv) {
            gridview = gv;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final String pkg = data.get(position).getPackageName();

            String result = "online";
            final BaseAppItem item = data.get(position);
            if (position == 0) {

                installCloudTheme(view.getContext());

            } else if (pkg != null && pkg.length() > 5 && pkg.contains(".")
                    && !UpdateVersion.checkApkExist(getBaseContext(), pkg)) {

                UpdateVersion.installTheme(ThemePagesViewer.this, item.getName(), pkg);

            } else {

                showSelect(view, true);
                setSelect(view.getContext(), pkg);

                reOpenKeyboard();
            }
            
            // Every online click is logged with the result "online", whichever branch ran.
            if (item.getName().length() > 0) {
                UpdateVersion.onEventClickThemeSwitch(view.getContext(), item.getName(), result);
            }

            updateGrid(mPage1);
            updateGrid(mPage2);

            if (mPage3 != null) {
                updateGrid(mPage3);
            }

        }
    }

    /**
     * Inserts at a running index from 0, so rows keep table order and land before anything already
     * in the list.
     */
    public void initThemes(Context ctx, String[][] themes, List<BaseAppItem> list) {
        int i, j;
        i = 0;

        for (j = 0; j < themes.length; j++) {
            String pkg = themes[j][2];
            // A package-like name means an external theme. Its preview is first loaded from that
            // package, then from a local drawable of the same name, and the row is dropped if
            // neither exists.
            if (pkg.length() > 5 && pkg.contains(".")) {
                Drawable d1 = InnerThemeListActivity.getRes(ctx, pkg, "drawable",
                        themes[j][1]);
                if (d1 == null) {
                    int previewId = ctx.getResources().getIdentifier(themes[j][1], "drawable",
                            getPackageName());
                    if (previewId > 0) {
                        BaseAppItem item = new BaseAppItem(themes[j][0], themes[j][2], previewId);
                        list.add(i++, item);
                    }

                } else {
                    BaseAppItem item = new BaseAppItem(themes[j][0], themes[j][2], d1);
                    list.add(i++, item);
                }

            } else {
                // getIdentifier returns 0 when the drawable is missing, yet the row is still
                // added. GridAdapter then falls back to the package's "preview_img".
                int previewId = ctx.getResources().getIdentifier(themes[j][1], "drawable",
                        getPackageName());
                BaseAppItem item = new BaseAppItem(themes[j][0], themes[j][2], previewId);
                list.add(i++, item);
            }
        }

    }

    /**
     * Looks the preview up in this app's own package only, and drops rows without it.
     */
    public void initThemesOld(Context ctx, String[][] themes, List<BaseAppItem> list) {
        String pkg = ctx.getPackageName();
        int i, j;
        i = 0;

        for (j = 0; j < themes.length; j++) {
            Drawable d = InnerThemeListActivity.getRes(ctx, pkg, "drawable", themes[j][1]);
            if (d != null) {
                BaseAppItem item = new BaseAppItem(themes[j][0], themes[j][2], d);
                list.add(i++, item);
            }

        }
    }

    /**
     * An empty list gets neither adapter nor click listener. The adapter and listener share the
     * same list instance.
     */
    private void initFreeGridView(View view, List<BaseAppItem> list) {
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
     * Same as initFreeGridView but with OnlineGridItemClickListener, which relies on the Cloud
     * Themes entry at position 0.
     */
    private void initFreeGridViewOnline(View view, List<BaseAppItem> list) {
        GridView gridview = (GridView) view.findViewById(R.id.gridview);

        if (list.size() > 0) {
            GridAdapter adapter = new GridAdapter(list);
            gridview.setAdapter(adapter);

            OnlineGridItemClickListener listener = new OnlineGridItemClickListener();
            listener.setData(list);
            listener.setGridView(gridview);

            gridview.setOnItemClickListener(listener);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

}

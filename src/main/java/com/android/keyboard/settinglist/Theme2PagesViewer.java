/*
 * Builds a two-page theme picker in which each row shows a preview and a check box marking the
 * theme currently in use. initView fills one list from the static tables plus matching installed
 * packages and another from the built-in table, then places both in a ViewPager with tabs. Every
 * selection path goes through setThemePkg, which writes the package name to the file at
 * PKG_THEME_NAME and to the shared preferences. Every row redraw reads that file back through
 * checkSelect, so after a selection the code calls notifyDataSetChanged on both adapters to move
 * the check mark.
 */
package com.android.keyboard.settinglist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.baseitem.BaseActivity;
import com.android.keyboard.baseitem.BaseActivityList;
import com.android.keyboard.baseitem.BaseAppItem;
import com.android.keyboard.baseitem.Utils;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.SlidingTabLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-page theme picker: page 0 lists online and installed third-party themes, page 1 lists the
 * built-in free themes. The chosen theme's package name is kept in the file at PKG_THEME_NAME, and
 * every row reads that file again when drawn to decide its check box; the keyboard reads it from
 * the preference PKG_THEME_SELECT.
 */
public class Theme2PagesViewer extends BaseActivityList {
    /**
     * Path of the file that stores the selected package name. It is static, so one value is shared
     * by every instance, and setThemeKeyFile replaces it.
     */
    public static String PKG_THEME_NAME = "";
    /**
     * Preference key that setThemePkg writes the selected package under; setThemeKeyFile can
     * replace it.
     */
    private static String PKG_THEME_SELECT = "pref_key_theme_pkg_name";
    /**
     * Fallback address that installCloudTheme opens when no online value is configured.
     */
    private static final String THEME_URL = "https://play.google.com/store/search?q=pub:SampleThemeStudio";
    /**
     * Each row holds the display name in column 0, a drawable resource name in column 1 and a
     * package name in column 2. initView reads mFreeThemes and mOnlineThemes directly, so both
     * must be assigned before the activity is created.
     */
    public static String[][] mFreeThemes = null;
    public static String[][] mPaidThemes = null;
    public static String[][] mOnlineThemes = null;
    private List<BaseAppItem> mFreeList = new ArrayList<BaseAppItem>();
    private List<BaseAppItem> mPaidList = new ArrayList<BaseAppItem>();
    private List<BaseAppItem> mOnlineList = new ArrayList<BaseAppItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPosition("Theme2PagesViewer");

        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.theme_viewpager);

        LayoutInflater lf = LayoutInflater.from(this);
        // Both pages inflate the same layout, so each holds a ListView with id android.R.id.list,
        // which updateList and updateOnlineList look up.
        mPage1 = lf.inflate(R.layout.themelistex, null);
        mPage2 = lf.inflate(R.layout.themelistex, null);

        initThemes(this, mFreeThemes, mFreeList);
        initFreeListView(mPage1, mFreeList);

        // The online list is built in order: table entries first, then installed packages matching
        // each of the three name fragments, each excluded if already in mOnlineThemes. The cloud
        // entry is inserted last at index 0.
        initThemes(this, mOnlineThemes, mOnlineList);
        getThirdThemes(this, "com.wavestudio.theme", mOnlineList, Theme2PagesViewer.mOnlineThemes);
        getThirdThemes(this, "com.lantavel.themestudio", mOnlineList, Theme2PagesViewer.mOnlineThemes);
        getThirdThemes(this, "com.jb.gokeyboard.theme", mOnlineList, Theme2PagesViewer.mOnlineThemes);
        BaseAppItem item = new BaseAppItem("Cloud Themes", "", R.drawable.kbd_preview_cloudthemes);
        // Index 0 must stay the cloud entry, because the online click listener and the adapter
        // treat position 0 specially.
        mOnlineList.add(0, item);
        initOnlineListView(mPage2, mOnlineList);

        mPageViewList = new ArrayList<View>();
        // mPage2 is added first, so the online list is pager page 0 and the local list is page 1,
        // matching the titles below.
        mPageViewList.add(mPage2);
        mPageViewList.add(mPage1);

        mTitleList = new ArrayList<String>();
        mTitleList.add("ONLINE THEMES");
        mTitleList.add("LOCAL THEMES");

        // The page views are created once and reused. instantiateItem adds the stored view and
        // returns it as its own key, which is why isViewFromObject compares by identity.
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
        // The tab strip is linked only after the pager has its adapter.
        mPagerTabs.setCustomTabView(R.layout.tabstrip, R.id.theme_title);
        mPagerTabs.setDistributeEvenly(true);
        mPagerTabs.setViewPager(mViewPager);
    }

    /**
     * Converts each table row into a BaseAppItem, looking up the column 1 name among this app's
     * drawables. Items are inserted at positions 0, 1, 2 and so on, so they keep table order and
     * land ahead of anything already in the list.
     */
    public void initThemes(Context context, String[][] themes, List<BaseAppItem> list) {
        int pos = 0;
        for (int i = 0; i < themes.length; i++) {
            String pkg = themes[i][2];
            // A name of more than 5 characters that contains a dot is treated as a package name.
            // For such a row, a missing drawable (id 0) is passed as null instead of the id, so
            // the adapter falls back to loading the preview from that package.
            if (pkg.length() > 5 && pkg.contains(".")) {
                int resid = context.getResources().getIdentifier(themes[i][1], "drawable", getPackageName());
                if (resid > 0) {
                    BaseAppItem appItem = new BaseAppItem(themes[i][0], themes[i][2], resid);
                    list.add(pos++, appItem);
                } else {
                    BaseAppItem appItem = new BaseAppItem(themes[i][0], themes[i][2], null);
                    list.add(pos++, appItem);
                }
            } else {
                // Short or dotless names always pass the looked-up id, even when it is 0.
                int resid = context.getResources().getIdentifier(themes[i][1], "drawable", getPackageName());
                BaseAppItem appItem = new BaseAppItem(themes[i][0], themes[i][2], resid);
                list.add(pos++, appItem);
            }
        }
    }

    /**
     * Scans installed packages and appends those whose name contains the substring keyFlag. It
     * skips this app and anything listed in column 2 of themes, compared ignoring case. It returns
     * the same list it was given.
     */
    public List<BaseAppItem> getThirdThemes(Context context, String keyFlag, List<BaseAppItem> list,
            String[][] themes) {
        String pkg = "";
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo info = paklist.get(i);
            pkg = info.packageName;
            // This app itself never appears, whatever keyFlag is.
            if (!pkg.equalsIgnoreCase(getPackageName())) {
                // Skip packages that are already among the built-in themes
                for (int j = 0; j < themes.length; j++) {
                    if (themes[j][2].equalsIgnoreCase(pkg)) {
                        // Blanking pkg acts as a skip only because an empty string does not
                        // contain a non-empty keyFlag. The item is still built from
                        // info.packageName, which blanking does not touch.
                        pkg = "";
                        break;
                    }
                }

                if (pkg.contains(keyFlag)) {
                    // A package that can't be resolved gives no entry.
                    BaseAppItem item = constructBaseAppItem(context, info.packageName);
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Resolves the installed package's label as the title and returns an item with no resource id.
     * Any failure, including a package that is not installed or a label that is not a String,
     * yields null.
     */
    public static BaseAppItem constructBaseAppItem(Context context, String pkg) {

        PackageManager packageManager = context.getPackageManager();
        try {
            String title = (String) (packageManager.getPackageInfo(pkg, 0).applicationInfo
                    .loadLabel(packageManager));
            return new BaseAppItem(title, pkg, null);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sets both the preference key and the file path used by every later read and write. The
     * fields are static, so the change affects all instances.
     */
    public static void setThemeKeyFile(String key, String filename) {
        PKG_THEME_SELECT = key;
        PKG_THEME_NAME = filename;
    }

    /**
     * Returns the parsed integer for a dotless numeric string, for example "3" gives 3. Any string
     * with a dot, or one that does not parse, gives -1. A stored "-1" is therefore
     * indistinguishable from a non-number.
     */
    private int isNum(String str) {
        int n = -1;
        if (!str.contains(".")) {
            try {
                n = Integer.parseInt(str);
            } catch (Exception e) {

            }
        }
        return n;
    }

    /**
     * Rereads the stored selection from the file on every call, so the rows drawn by both adapters
     * reflect the latest write. A row counts as selected only when its package matches the stored
     * value, ignoring case.
     */
    private boolean checkSelect(Context context, String pkg) {
        boolean ok = false;
        String pkg_key =
                readSDFile(context, PKG_THEME_NAME);
        if (pkg_key.equalsIgnoreCase(pkg)) {
            // A numeric stored key is accepted without any install check.
            if (isNum(pkg_key) != -1) {
                return true;
            }

            // For a package-style key, the match counts only if UpdateVersion.checkApkExist
            // reports the package present.
            ok = UpdateVersion.checkApkExist(context, pkg_key);
        }
        return ok;
    }

    private void setSelect(Context context, String pkg) {
        setThemePkg(pkg);
    }

    /**
     * Writes the file first and then the preference. Because checkSelect reads the file, the list
     * refreshes that follow see the new choice. Each commit writes synchronously, and the reset
     * flag is set to true on every selection.
     */
    private void setThemePkg(String pkg) {
        writeSDFile(PKG_THEME_NAME, pkg);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        pref.edit().putString(PKG_THEME_SELECT, pkg).commit();

        pref.edit().putBoolean("pref_theme_theme_reset_flag", true).commit();
    }

    /**
     * Overwrites the whole file with the string's default-charset bytes, with no newline. This
     * lets readSDFile's exact comparison match later. Any I/O failure is silently ignored.
     */
    public static void writeSDFile(String fileName, String write_str) {
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            byte[] bytes = write_str.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the file's content decoded with the default charset, mirroring writeSDFile. It
     * returns an empty string when the file is missing, unreadable or empty.
     */
    private static String readSDFile(Context context, String filename) {
        try (InputStream inputStream = new FileInputStream(filename)) {
            // The buffer is sized from available() and filled by a single read, which reads the
            // whole content only when available() reports the full file length.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            if (inputStream.read(buffer) > 0) {
                return new String(buffer);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Works like getThirdThemes, but each match is inserted at index 0, so later matches end up
     * first. The listener gets the whole list after every matching package, even one whose item
     * could not be built.
     */
    public List<BaseAppItem> getGoThemes(Context context, String keyFlag, List<BaseAppItem> list,
            final OnUpdateListener listener,
            String[][] themes) {
        String pkg = "";
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo info = paklist.get(i);
            pkg = info.packageName;
            if (!pkg.equalsIgnoreCase(getPackageName())) {
                for (int j = 0; j < themes.length; j++) {
                    if (themes[j][2].equalsIgnoreCase(pkg)) {
                        pkg = "";
                        break;
                    }
                }
                if (pkg.contains(keyFlag)) {
                    BaseAppItem item = constructBaseAppItem(context, info.packageName);
                    if (item != null) {
                        list.add(0, item);
                    }
                    if (listener != null) {
                        listener.onUpdate(list);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Callback that receives the entire list after each change made by getGoThemes.
     */
    public static interface OnUpdateListener {
        public abstract void onUpdate(List<BaseAppItem> list);
    }

    /**
     * Any package name longer than 3 characters counts as installable. Shorter names are treated
     * as entries that need no install.
     */
    private boolean isValidPkg(String pkg) {
        return pkg.length() > 3;
    }

    /**
     * The adapter and click listener are attached only when the list has items. With an empty
     * list, updateList finds no adapter and does nothing.
     */
    private void initFreeListView(View view, List<BaseAppItem> list) {
        ListView listview = (ListView) view.findViewById(android.R.id.list);
        if (list.size() > 0) {
            ListAdapter adapter = new ListAdapter(list);
            listview.setAdapter(adapter);
            ListItemClickListener l = new ListItemClickListener(list, listview);
            listview.setOnItemClickListener(l);
        }
    }

    private void initOnlineListView(View view, List<BaseAppItem> list) {
        ListView listview = (ListView) view.findViewById(android.R.id.list);

        if (list.size() > 0) {
            OnlineListAdapter adapter = new OnlineListAdapter(list);
            listview.setAdapter(adapter);
            OnlineListItemClickListener l =
                    new OnlineListItemClickListener(list, listview);
            listview.setOnItemClickListener(l);
        }
    }

    /**
     * Row click handler for the local page. It selects the row's theme without any install check.
     */
    class ListItemClickListener implements AdapterView.OnItemClickListener {
        private List<BaseAppItem> data;
        private ListView mView;

        public ListItemClickListener(List<BaseAppItem> list, ListView view) {
            data = list;
            this.mView = view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            String pkg = data.get(position).getPackageName();

            {
                CheckBox cb = (CheckBox) view.findViewById(R.id.alert_select);
                BaseAppItem item = (data.get(position));
                // The clicked row is checked at once. The refreshes below redraw every row from
                // the stored value, which clears the previous check mark.
                cb.setChecked(true);
                setThemePkg(pkg);
                UpdateVersion.onEventClickThemeSwitch(view.getContext(), item.getName(),
                        "local");
                // Both pages are refreshed because a local selection must uncheck any online row
                // that was selected.
                updateList(mPage1);
                updateOnlineList(mPage2);
            }
        }
    }

    /**
     * Row click handler for the online page. In order, it handles the cloud entry, then an
     * install, then a plain selection.
     */
    class OnlineListItemClickListener implements AdapterView.OnItemClickListener {
        private List<BaseAppItem> data;
        private ListView mView;

        public OnlineListItemClickListener(List<BaseAppItem> list, ListView view) {
            data = list;
            this.mView = view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            String pkg = data.get(position).getPackageName();
            // Position 0 is the cloud entry inserted in initView; it opens the theme address
            // instead of selecting anything.
            if (position == 0) {
                installCloudTheme(view.getContext());
                return;
            }
            // A package-style name that is not installed starts an install with the referrer
            // suffix appended, for example the package followed by "&referrer=utm_source%3D..."
            // from getInstallSource. Nothing is selected in that case.
            if (isValidPkg(pkg) && (!UpdateVersion.checkApkExist(view.getContext(), pkg))) {
                UpdateVersion.installTheme(view.getContext(), data.get(position).getName(),
                        pkg + getInstallSource());
                return;
            }

            {
                CheckBox cb = (CheckBox) view.findViewById(R.id.alert_select);
                BaseAppItem item = (data.get(position));
                cb.setChecked(true);
                setThemePkg(pkg);

                // Packages whose name contains "gokeyboard" are reported through a separate event
                // that carries the package name.
                if (pkg.contains("gokeyboard")) {
                    UpdateVersion.onEventClickGoThemeSwitch(view.getContext(),
                            item.getName(), pkg);
                } else {
                    UpdateVersion.onEventClickThemeSwitch(view.getContext(),
                            item.getName(), "online:ok");
                }
                ((OnlineListAdapter) mView.getAdapter()).notifyDataSetChanged();
                // The online adapter is refreshed just before this, and the local page is
                // refreshed here so its old check mark clears.
                updateList(mPage1);
            }
        }
    }

    /**
     * Adapter for the online page. Its rows add a downloaded marker, and the check box is hidden
     * on the cloud entry.
     */
    public class OnlineListAdapter extends BaseAdapter {
        private List<BaseAppItem> data;

        public OnlineListAdapter(List<BaseAppItem> list) {
            this.data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public BaseAppItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BaseAppItem item = this.getItem(position);
            // Row views are recycled, so the check state, click listener, visibility and image are
            // all reset below for every position.
            if (convertView == null) {
                convertView =
                        getLayoutInflater().inflate(R.layout.onlinemylistitem, parent, false);
            }

            final ImageView imageView = (ImageView) convertView
                    .findViewById(android.R.id.icon);
            final TextView titleView = (TextView) convertView
                    .findViewById(android.R.id.title);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.alert_select);

            if (item != null) {
                // In effect this sets the box to the stored selection state; the first branch only
                // skips a redundant setChecked(true).
                boolean check = checkSelect(getBaseContext(), item.getPackageName());
                if (check && !checkBox.isChecked()) {
                    checkBox.setChecked(true);
                } else if (!check) {
                    checkBox.setChecked(false);
                }

                // The tag carries this row's item, so the click handler reads the item of
                // whichever row the recycled box currently shows.
                checkBox.setTag(item);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (view instanceof CheckBox) {
                            BaseAppItem tagItem = (BaseAppItem) view.getTag();
                            String pkg = tagItem.getPackageName();
                            // Clicking the box of a theme that is not installed starts an install,
                            // here without the referrer suffix. It then unchecks the box, because
                            // the click itself toggled it on.
                            if (isValidPkg(pkg)
                                    && (!UpdateVersion.checkApkExist(view.getContext(), pkg))) {
                                UpdateVersion.installTheme(view.getContext(), tagItem.getName(), pkg);
                                ((CheckBox) view).setChecked(false);
                                // Such a click is logged with "online:no" to tell it apart from a
                                // real selection.
                                UpdateVersion.onEventClickThemeSwitch(view.getContext(),
                                        item.getName(), "online:no");
                                return;
                            }

                            // A successful selection redraws this list and the local list, so
                            // exactly the rows matching the stored value stay checked.
                            setThemePkg(pkg);
                            UpdateVersion.onEventClickThemeSwitch(view.getContext(),
                                    item.getName(), "online:ok");
                            notifyDataSetChanged();
                            updateList(mPage1);
                        }
                    }
                });

                // The first entry is the cloud themes link, which can't be selected
                if (position == 0) {
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                }

                // Items without a positive resource id take their preview from the drawable named
                // preview_img inside the theme's own package.
                int resid = item.getResId();
                if (resid <= 0) {
                    Drawable drawable = BaseActivity.getRes(convertView.getContext(),
                            item.getPackageName(),
                            "drawable", "preview_img");
                    imageView.setImageDrawable(drawable);
                } else {
                    Drawable drawable = getResources().getDrawable(resid);
                    imageView.setImageDrawable(drawable);
                }
                titleView.setText(item.getName());
                // Runs on every bind, so a recycled row never keeps the previous row's marker.
                checkDownloaded(convertView, item);
            }

            return convertView;
        }
    }

    /**
     * Adapter for the local page. Its rows have no downloaded marker and no hidden check box.
     */
    public class ListAdapter extends BaseAdapter {
        private List<BaseAppItem> data;

        public ListAdapter(List<BaseAppItem> list) {
            this.data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public BaseAppItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BaseAppItem item = this.getItem(position);
            if (convertView == null) {
                convertView =
                        getLayoutInflater().inflate(R.layout.mylistitem, parent, false);
            }
            final ImageView imageView = (ImageView) convertView
                    .findViewById(android.R.id.icon);
            final TextView titleView = (TextView) convertView
                    .findViewById(android.R.id.title);

            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.alert_select);

            if (item != null) {
                boolean check = checkSelect(getBaseContext(), item.getPackageName());
                if (check && !checkBox.isChecked()) {
                    checkBox.setChecked(true);
                } else if (!check) {
                    checkBox.setChecked(false);
                }

                checkBox.setTag(item);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (view instanceof CheckBox) {
                            BaseAppItem tagItem = (BaseAppItem) view.getTag();
                            String pkg = tagItem.getPackageName();
                            // Selecting from the local page needs no install check, because these
                            // entries come only from the built-in table.
                            setThemePkg(pkg);
                            UpdateVersion.onEventClickThemeSwitch(view.getContext(),
                                    item.getName(), "local");
                            notifyDataSetChanged();
                            // The online list is refreshed so any previously checked online row
                            // clears.
                            updateOnlineList(mPage2);
                        }
                    }
                });
                int resid = item.getResId();
                if (resid <= 0) {
                    Drawable drawable = BaseActivity.getRes(convertView.getContext(),
                            item.getPackageName(),
                            "drawable", "preview_img");
                    imageView.setImageDrawable(drawable);
                } else {
                    Drawable drawable = getResources().getDrawable(resid);
                    imageView.setImageDrawable(drawable);
                }
                titleView.setText(item.getName());
            }

            return convertView;
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The preview action opens the keyboard test through Utils, and the event is still passed
        // to the superclass.
        if (item.getItemId() == R.id.action_preview) {
            Utils.testKeyboard(this);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the configured online_theme_url value when it is non-empty, otherwise the built-in
     * address.
     */
    private void installCloudTheme(Context context) {
        String url = UpdateVersion.getOnlineKeyValue(context,
                "online_theme_url");

        if (url != null && url.length() > 0) {
            UpdateVersion.rateDirectBrowser(context, url);
        } else {
            UpdateVersion.rateDirectBrowser(context, THEME_URL);
        }
    }

    /**
     * Shows the downloaded marker only for package-style names (more than 5 characters and
     * containing a dot) that UpdateVersion.checkApkExist reports present. Otherwise the marker is
     * hidden with INVISIBLE, so it keeps its space in the row. The null checks allow layouts that
     * lack the marker view.
     */
    private void checkDownloaded(View view, BaseAppItem appItem) {
        String pkg = appItem.getPackageName();
        View downItem = view.findViewById(R.id.theme_preview_downloaded);
        if ((pkg.length() > 5 && (pkg.contains(".")))) {
            boolean ok = UpdateVersion.checkApkExist(getBaseContext(), pkg);
            if (ok) {
                if (downItem != null) {
                    downItem.setVisibility(View.VISIBLE);
                }
            } else {
                if (downItem != null) {
                    downItem.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (downItem != null) {
                downItem.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds a referrer suffix from the last segment of this app's package. For example,
     * "com.example.kbd" gives "&referrer=utm_source%3Dkbd", where %3D is an encoded '='. An empty
     * package name gives the suffix ending in "thirdtheme".
     */
    private String getInstallSource() {
        String referrer = "&referrer=utm_source%3D";
        String pkg = getPackageName();
        if (!(TextUtils.isEmpty(pkg))) {
            // When there is no dot, lastIndexOf returns -1, so the substring starts at 0 and the
            // whole name is used.
            int pos = pkg.lastIndexOf(".");
            referrer += pkg.substring(pos + 1, pkg.length());
        } else {
            referrer += "thirdtheme";
        }

        return referrer;
    }

    /**
     * Redraws the local page so every row rereads the stored selection. It does nothing when the
     * page has no list or no adapter.
     */
    private void updateList(View view) {
        ListView listview = (ListView) view.findViewById(android.R.id.list);
        if (listview == null) {
            return;
        }
        if (listview.getAdapter() != null) {
            ListAdapter adapter = (ListAdapter) listview.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does the same for the online page, whose adapter is an OnlineListAdapter.
     */
    private void updateOnlineList(View view) {
        ListView listview = (ListView) view.findViewById(android.R.id.list);
        if (listview == null) {
            return;
        }
        if (listview.getAdapter() != null) {
            OnlineListAdapter adapter = (OnlineListAdapter) listview.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows a grid of keyboard themes built from a String[][] table and lets the user pick one. The
 * pick is stored as a package string in the default SharedPreferences and can also be mirrored to
 * a file. onCreate builds mList from getThemes, installs the grid and adapter, reads the buy
 * status and banner id from the intent, then loads the banner. Each row's bind re-reads the stored
 * pick, so after any change notifyDataSetChanged redraws every row against that single value.
 * Static fields are shared by all instances and subclasses, which replace getThemes and
 * isPaidTheme to offer paid tables.
 */
package com.android.keyboard.no_used;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.InappBuy;
import com.android.common.inbuymodule.ToastAdListener;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.baseitem.BaseAppItem;
import com.android.keyboard.baseitem.Utils;
import com.android.keyboard.theme.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InnerThemeGridActivity extends Activity {

    /**
     * Preference key under which the chosen theme is stored; setThemeKeyFile may replace it, and
     * reads and writes use whatever value it holds at that moment.
     */
    public static String PKG_THEME_SELECT = "pref_key_theme_pkg_name";
    /**
     * Target handed to InnerThemeListActivity.writeSDFile; while it is empty, picks are kept only
     * in preferences.
     */
    public static String PKG_THEME_NAME = "";


    /**
     * Static and only ever set to true, so one launch with buystatus true marks the user as a
     * buyer for the rest of the process.
     */
    private static boolean mBuyStatus = false;

    private AdView mAdView;

    /**
     * Theme rows in table order; the adapter reads this field directly.
     */
    private List<BaseAppItem> mList;

    public static String[][] mFreeThemes = null;
    /**
     * Defaults to true, so the options menu stays empty unless setNoMenu(false) is called.
     */
    private static boolean mNoMenu = true;

    /**
     * Table this instance was built from, as returned by getThemes; subclasses check it in
     * isPaidTheme.
     */
    protected String[][] mThemes = null;

    /**
     * Does nothing for cell layouts without the select overlay; otherwise the outline drawable and
     * the overlay change together.
     */
    private void showSelect(View view, boolean show){
        View select = view.findViewById(R.id.theme_preview_icon_select);
        if(select != null){
            View image = view.findViewById(R.id.theme_preview_icon);
            if(show){
                select.setVisibility(View.VISIBLE);
                image.setBackgroundResource(R.drawable.theme_setting_outline_selected);
            }else{
                image.setBackgroundResource(R.drawable.theme_setting_outline_unselected);
                select.setVisibility(View.GONE);
            }
        }
    }

    public static void setNoMenu(boolean noMenu){
        mNoMenu = noMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list must exist before initDefaultThemes appends to it.
        mList = new ArrayList<BaseAppItem>();
        // getThemes is overridable, so subclasses feed their own table through this same path.
        mThemes = getThemes();

        MobclickAgent.updateOnlineConfig(this);

        initDefaultThemes(this, mThemes);
        // Sets the content view, which loadAdView below needs in order to find mainLayout.
        initGridView();

        Intent intent = getIntent();

        String ads_id = "";
        if(intent != null){
            String buy = intent.getStringExtra("buystatus");
            // Only the text true, in any case, marks a buyer; any other value leaves the earlier
            // static flag unchanged.
            if(buy != null && buy.equalsIgnoreCase("true")){
                mBuyStatus = true;
            }
            ads_id = intent.getStringExtra("adsid");
        }

        // With no adsid extra, no banner code runs and the ad container keeps its layout
        // visibility.
        if(ads_id != null && ads_id.length() > 0){
            loadAdView(ads_id);
        }
    }

    /**
     * Must be non-null when the activity is created, because initDefaultThemes reads its length.
     */
    protected String[][] getThemes(){
        return mFreeThemes;
    }

    public void initDefaultThemes(Context context, String themes[][]){
        String pkg = context.getPackageName();
        int pos = 0;

        // Each row passes column 0 and column 2 to BaseAppItem and names a drawable in column 1.
        // Because pos only counts up, items are appended in table order. A drawable name that does
        // not resolve gives id 0, which getView then skips.
        for(int i=0; i<themes.length; i++){
            int iconId = context.getResources().getIdentifier(themes[i][1], "drawable", pkg);
            BaseAppItem item = new BaseAppItem(themes[i][0], themes[i][2], iconId);
            mList.add(pos++, item);
        }
    }


    private void initGridView(){

        setContentView(R.layout.themegridold);
        GridView gridview = (GridView) findViewById(R.id.gridview);

        // An empty table leaves the grid without an adapter or click listener.
        if(mList.size() > 0){
            BaseAdapter adapter = new GridAdapter(mList);
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new GridItemClickListener());
        }

    }


    public class GridAdapter extends BaseAdapter {

        /**
         * The list argument is not kept; the adapter always reads the outer mList.
         */
        public GridAdapter(List<BaseAppItem> list){
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public BaseAppItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            BaseAppItem item = getItem(position);
            if (convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.mygriditem, parent, false);
            }

            ImageView imagePrev = (ImageView)convertView.findViewById(R.id.theme_preview_icon);
            TextView textView = (TextView) convertView.findViewById(R.id.theme_preview_name);
            CheckBox check = (CheckBox)convertView.findViewById(R.id.theme_alert_select);

            if(item != null){
                // Selection is re-read from preferences on every bind, so a recycled row never
                // keeps the check of the item it showed before.
                boolean currSelect = checkSelect(getBaseContext(), item.getPackageName());
                if(check != null){
                    if(currSelect && !check.isChecked()){
                        check.setChecked(true);
                    }else if(!currSelect){
                        check.setChecked(false);
                    }

                    if(currSelect){
                        showSelect(convertView, true);
                    }else{
                        showSelect(convertView, false);
                    }
                    // add the listeners on for the checkbox
                    check.setTag(item);
                    // The tag carries the row's item, so a listener on a recycled view acts on the
                    // item currently bound to it.
                    check.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            if(view instanceof CheckBox){
                                boolean bSelect = ((CheckBox)view).isChecked();
                                BaseAppItem app = (BaseAppItem)view.getTag();
                                String pkgName = app.getPackageName();

                                String type = "free";
                                // A non-buyer tapping a paid theme gets a toast, the box is reset
                                // and the upgrade flow starts; the stored pick stays unchanged.
                                if(!getStatus() && isPaidTheme(app.getName())) {
                                    Toast.makeText(getBaseContext(), "It is an paid keyboard theme", 500).show();
                                    ((CheckBox) view).setChecked(false);
                                    InappBuy.getInstance(getBaseContext()).onUpgradeAppButtonClicked(InnerThemeGridActivity.this);
                                    type = "paid";
                                } else {
                                    // Unchecking stores an empty package, which clears the
                                    // selection for every row.
                                    if(!bSelect) pkgName = "";
                                    setSelect(view.getContext(), pkgName);
                                    setThemePkg(pkgName);
                                }

                                // Example: unchecking a free theme leaves pkgName empty, so no
                                // switch event is sent; a paid tap keeps the item's package and is
                                // logged with type paid.
                                if(pkgName.length() > 0){
                                    UpdateVersion.onEventClickThemeSwitch(view.getContext(), app.getName(), type);
                                }
                                // Rebinding every row lets the previously selected one drop its
                                // check now that preferences hold the new value.
                                GridAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
                }

                int resId = item.getResId();
                if(resId > 0){
                    imagePrev.setImageResource(resId);
                }

                // The name colour follows the checkbox state set above.
                boolean bSelect = check.isChecked();
                if(bSelect){
                    int color = getResources().getColor(R.color.selected_color);
                    textView.setTextColor(color);
                }else{
                    textView.setTextColor(Color.WHITE);
                }

                textView.setText(item.getName());
            }
            return convertView;
        }
    }


    private boolean checkSelect(Context context, String pName){

        boolean checked = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultName = sp.getString(PKG_THEME_SELECT, "");
        // Case-insensitive match against the single stored value, so only rows with that package
        // appear selected.
        if(defaultName.equalsIgnoreCase(pName)){
            checked = true;
        }

        return checked;
    }

    /**
     * Returns defaultType when nothing is stored under the current key.
     */
    static public String getThemePkg(Context context, String defaultType){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PKG_THEME_SELECT, defaultType);
    }

    private void setSelect(Context context, String pName){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the rebind that follows already reads the new value.
        sp.edit().putString(PKG_THEME_SELECT, pName).commit();
    }

    private void setThemePkg(String pkg){
        // Mirroring to a file happens only after setThemeKeyFile has supplied a non-empty name.
        if(PKG_THEME_NAME.length() > 0){
            InnerThemeListActivity.writeSDFile(PKG_THEME_NAME, pkg);
        }
    }

    // Free themes are never paid; subclasses override this
    protected boolean isPaidTheme(String pkg) {

        boolean isPaidIme = false;

        if(mThemes == null)
            return isPaidIme;

        return isPaidIme;
    }

    class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0,// The AdapterView where the
                                // click happened
                                View v,// The view within the AdapterView that was clicked
                                int position,// The position of the view in the adapter
                                long id// The row id of the item that was clicked
        ) {
            // This package is what the switch-event check below uses when the tap hits a paid
            // theme.
            String pName = mList.get(position).getPackageName();

            // Looked up in the activity layout rather than in the tapped cell; both branches allow
            // for it being absent.
            CheckBox check = (CheckBox)findViewById(R.id.alert_select);
            String type = "free";
            BaseAppItem item = mList.get(position);
            if(!getStatus() && isPaidTheme(mList.get(position).getName())) {
                Toast.makeText(getBaseContext(), "It is an paid keyboard theme", 500).show();
                InappBuy.getInstance(getBaseContext()).onUpgradeAppButtonClicked(InnerThemeGridActivity.this);
                if(check != null){
                    check.setChecked(false);
                }
                type = "paid";
            }else{
                if(check != null){
                    check.setChecked(true);
                }

                // Unlike the checkbox, a tap on the cell always selects and never clears the pick.
                pName = item.getPackageName();
                showSelect(v, true);
                setSelect(v.getContext(), pName);
                setThemePkg(pName);
            }

            if(pName.length() > 0){
                UpdateVersion.onEventClickThemeSwitch(v.getContext(), item.getName(), type);
            }

            // The grid is looked up again because this listener holds no reference to the adapter.
            GridView gridview = (GridView) findViewById(R.id.gridview);
            if(gridview != null){
                BaseAdapter adapter = (GridAdapter)gridview.getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    }


    class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> arg0,// The AdapterView where the
                                // click happened
                                View arg1,// The view within the AdapterView that was clicked
                                int arg2,// The position of the view in the adapter
                                long arg3// The row id of the item that was clicked
        ) {
            // Show the selected item's text as the title
            HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
            InnerThemeGridActivity.this.setTitle((String)(item.get("ItemText")));
        }
    }


    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses, resumed after it resumes, and destroyed
        // before it is destroyed.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume to bound the analytics session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    public static boolean getStatus(){
        return mBuyStatus;
    }

    private void loadAdView(String ads_id) {
        // An online publish-allow of false hides the ad container for everyone. Otherwise buyers
        // get it hidden and non-buyers get a full-width banner added to it.
        String show = UpdateVersion.getOnlineKeyValue(this, "publish-allow");
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
        if(show.equalsIgnoreCase("false")){
            layout.setVisibility(View.GONE);
        }else if(!getStatus()){
            mAdView = new AdView(this);
            mAdView.setAdUnitId(ads_id);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdListener(new ToastAdListener(this));
            RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(mAdView, adsParams);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
        }else if(layout != null){
            layout.setVisibility(View.GONE);
        }
    }

    private void testKeyboard(){
        final EditText edit = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Preview Keyboard Theme:")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(edit)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .show();

        Handler handle = new Handler();
        handle.postDelayed(new Runnable(){
            @Override
            public void run() {
                InputMethodManager imm =  (InputMethodManager) InnerThemeGridActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                edit.requestFocus();
                imm.showSoftInput(edit, 0);
            }}, 300);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Every item returns true, so none reaches the default menu handling.
        switch(item.getItemId()){
            case R.id.action_preview:
                Utils.testKeyboard(this);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The actions menu is inflated only after setNoMenu(false).
        if(!mNoMenu){
            inflater.inflate(R.menu.actions, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public static void setThemeKeyFile(String key, String file){
        // Changes the key and file for every instance; calling it before the grid is created keeps
        // reads and writes on the same key.
        PKG_THEME_SELECT = key;
        PKG_THEME_NAME = file;
    }
}

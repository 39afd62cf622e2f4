/*
 * An activity that lists fonts on two swipeable pages: one read from a scan file of font packages,
 * the other from a scan file of font files found on storage. Both pages are filled at start from
 * earlier scan results, then a font scan runs; when its listener reports "-1", update() rereads
 * both files, rebuilds the adapters and loads typefaces in the background. Each row draws a sample
 * text in its font through FontCache. A row click stores "package:file" under
 * "pref_key_ttffont_select", and both pages redraw their check marks from that preference. The two
 * font lists are member state shared by the scan callbacks, the adapters and the click listeners.
 */
package com.android.keyboard.settinglist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.UpdateVersion;
import com.android.keyboard.baseitem.BaseActivityList;
import com.android.keyboard.baseitem.FontCache;
import com.android.keyboard.baseitem.Utils;
import com.android.keyboard.scanfonts.AsyncScanFonts;
import com.android.keyboard.scanfonts.ScanTtf;
import com.android.keyboard.scanfonts.ScanTtfFontsDialog;
import com.android.keyboard.scanfonts.TtfFontInfo;
import com.android.keyboard.theme.R;
import com.android.keyboard.view.SlidingTabLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-page font browser: local fonts and SD card fonts.
 *
 */
public class Fontsetting2PagesViewer extends BaseActivityList {
	// sample text shown in each font
	String SAMPLE_STRING = "123456789\nthe quick brown fox jumps\nover the lazy dog.\b";
	private static final String THEME_URL="https://play.google.com/store/search?q=Flipfont&c=apps";
	//local fonts
	List<TtfFontInfo> mFontsList = new ArrayList<TtfFontInfo>();
	//SD card fonts
	List<TtfFontInfo> mSDFontsList = new ArrayList<TtfFontInfo>();

	/**
	 * The menu type is set before the base onCreate runs; onCreateOptionsMenu reads it later to
	 * pick one of two menu resources.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setMenuType(MENU_GIFT);
		super.onCreate(savedInstanceState);
		setPosition("Fontsetting2PagesViewer");
		// initView builds the pages from scan files already on disk, so earlier results show
		// before the new scan finishes.
		initView();
		View f=findViewById(R.id.pagetabs);// background font tabs
		if(f!=null)
			f.setBackgroundColor(Color.TRANSPARENT);
		fontScan();
	}


	/**
	 * An empty local list starts the scan dialog, and a non-empty one starts a background scan;
	 * both use the "simple" scan type. In both branches only a package name of "-1" is acted on: a
	 * "Default" entry made from this app's package goes to the front of the local list, then the
	 * pages are refreshed.
	 */
	private void fontScan() {
		if(mFontsList.size()<=0){
			//first time: scan in dialog mode
			Context context = getBaseContext();
			Intent intent = new Intent(context, ScanTtfFontsDialog.class);
			// startActivity is called on the base context rather than on the activity, which
			// Android only allows with FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("scantype", "simple");
			context.startActivity(intent);

			// The listener is set on the dialog class itself after the dialog is started, not
			// passed through the intent.
			ScanTtfFontsDialog.setOnFinishedListener(new ScanTtf.OnScanListener() {
				public void onUpdate(List<TtfFontInfo> fonts, String fontPkgName) {
					if (fontPkgName.equalsIgnoreCase("-1")) {
						TtfFontInfo info = new TtfFontInfo(getPackageName(),"Default");
						mFontsList.add(0, info);
						update();
					}
				}
			});
		}else{
			AsyncScanFonts.startScanFont(Fontsetting2PagesViewer.this,"simple",new ScanTtf.OnScanListener() {
				public void onUpdate(List<TtfFontInfo> fonts, String fontPkgName) {
					if (fontPkgName.equalsIgnoreCase("-1")) {
						TtfFontInfo info = new TtfFontInfo(getPackageName(),"Default");
						mFontsList.add(0, info);
						update();
					}
				}
			});
		}
	}
	/**
	 * initScanFonts skips file names already in a list, so rereading a file only appends new
	 * fonts. A new adapter is then set on each non-empty page, and only the page on screen is told
	 * its data changed.
	 */
	private void update() {
		//local fonts
		initScanFonts("scan_ttf_fonts_flipfont",mFontsList);
		initFreeListView(mPage1,mFontsList);
		//SD card fonts
		initScanFonts("scan_ttf_fonts",mSDFontsList);
		initFreeListView(mPage2,mSDFontsList);
		
		updateFontCache();
		if (mViewPager.getCurrentItem()==0) {
			updateListView(mPage1);
		} else {
			updateListView(mPage2);
		}
	}
	
	private void updateFontCache() {
		// Waits 200 ms, then queues one typeface load per font; each load redraws its page when it
		// runs.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Context context=Fontsetting2PagesViewer.this;
				initAllTypeface(context, mFontsList,mPage1);
				initAllTypeface(context, mSDFontsList,mPage2);
			}
		}, 200L);
	}

	private void updateListView(View views) {
		ListView listview = (ListView) views.findViewById(android.R.id.list);
		if (listview!=null &&  listview.getAdapter()!=null) {
			((ListAdapter) listview.getAdapter()).notifyDataSetChanged();
		}
	}
	/**
	 * Each font whose typeface is still null gets its own task on mHandler. The task warms
	 * FontCache with the same "package:file" key that ListAdapter.getView looks up, then redraws
	 * the given page.
	 */
	private void initAllTypeface(final Context context, List<TtfFontInfo> list,final View view) {
		
		if(list!=null){
			for(int i=0;i< list.size();i++){
				if(list.get(i).getTypeface()==null){
					final TtfFontInfo info = list.get(i);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							FontCache.get(info.getPackageName()+":"+info.getFileName(), context);
							updateListView(view);
						}
					});
				}
			}
		}
	}

	private void setMoreFontBtn2(View views) {
		View moreBtn2=views.findViewById(R.id.moreonlinefont);
		if(moreBtn2!=null){
			moreBtn2.setVisibility(View.VISIBLE);
			moreBtn2.setBackgroundResource(R.drawable.searchfont);
			moreBtn2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// An empty scan type asks the scan dialog for a full scan, in contrast to
					// "simple".
					scanFonts("");
				}});
		}
	}

	private void initView(){
		mViewPager = (ViewPager) findViewById(R.id.theme_viewpager);
		LayoutInflater lf = LayoutInflater.from( this );
		
		// Both pages come from the same layout, so each list is looked up inside its own page view
		// and not through the activity.
		mPage1 = lf.inflate(R.layout.themelistex, null);
		mPage2 = lf.inflate(R.layout.themelistex, null);
		
		//local fonts
		initScanFonts("scan_ttf_fonts_flipfont",mFontsList);
		initFreeListView(mPage1,mFontsList);
		//SD card fonts
		initScanFonts("scan_ttf_fonts",mSDFontsList);
		initFreeListView(mPage2,mSDFontsList);
		
		setMoreFontBtn2(mPage2);
		
		// Page order and title order must match: index 0 is local and index 1 is SD card.
		// ListItemClickListener treats page 1 as "online".
		mPageViewList = new ArrayList<View>();// List to hold page views
		mPageViewList.add(mPage1);// first page
		mPageViewList.add(mPage2);// second page
		mTitleList = new ArrayList<String>();

		mTitleList.add("LOCAL FONTS");
		mTitleList.add("SDCARD FONTS");

		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so identity is the right test.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mPageViewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The page is only detached from the container. It stays in mPageViewList and is
				// added back by instantiateItem.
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
	 * Compares the stored "package:file" key without regard to case. After a reset the stored
	 * value is empty, so no row matches, because every key contains ':'.
	 */
	private boolean checkSelect(Context context, String fontname) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String select = prefs.getString("pref_key_ttffont_select", "");
		return select.equalsIgnoreCase(fontname);
	}
	/**
	 * Returns the stored selection key, or defvalue when nothing has ever been stored.
	 */
	public static String getThemePkg(Context context,String defvalue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("pref_key_ttffont_select", defvalue);
	}
	/**
	 * The outline is only changed on rows that have the select icon view.
	 */
	private void showSelect(View v, boolean s) {
		View icon_small = v.findViewById(R.id.theme_preview_icon_select);
		if (icon_small!=null) {
			View pv=v.findViewById(R.id.theme_preview_name);
			if(s)
				pv.setBackgroundResource(R.drawable.fontlist_setting_outline_selected);
			else
				pv.setBackgroundResource(R.drawable.fontlist_setting_outline_unselected);
		}
	}
	private void setSelect(Context context, String fontFileName) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes at once, and checkSelect reads the new value when the lists redraw right
		// after a click.
		prefs.edit()
				.putString("pref_key_ttffont_select", fontFileName)
				.commit();
	}

	
	private void updateList(View views){
		final ListView listview=(ListView)views.findViewById(android.R.id.list);
		if (listview!=null &&  listview.getAdapter()!=null) {
			((ListAdapter) listview.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Reads an app-private file in one go, sized by available(). A missing file, any exception or
	 * zero bytes read gives "", which yields no font entries.
	 */
	private static String readFileData(Context context, String fileName) {
		String res="";   
        try{     
            InputStream fin =context.openFileInput(fileName);
            		int length = fin.available();
            byte []buffer = new byte[length];   
            int ir=fin.read( buffer );  
            if(ir>0)
            res = new String(buffer); 
            fin.close();
        }   
        catch(Exception e){   
            e.printStackTrace();   
        }   
        return res; 
	}
	
	/**
	 * A linear, case-insensitive match on file name only. "p1:a.ttf" and "p2:A.TTF" count as the
	 * same font, so the second is never added.
	 */
	private boolean checkIfExist(List<TtfFontInfo> list, String fileName) {
		
		boolean ret=false;
		for(int i=0;i<list.size();i++) {
			if(fileName.equalsIgnoreCase(list.get(i).getFileName())){
				ret=true;
				break;
			}
		}
		return ret;
	}

	// each line of the scan file is "package:file"
	private void initScanFonts(String file_scan_ttf_fonts, List<TtfFontInfo> list) {
		String fontPkgName="";
		String fontFileName="";
		String data_list=readFileData(this,file_scan_ttf_fonts);
		// Empty data splits into a single empty string, which fails the two-part test below.
		String[] s=data_list.split("\n");
		if(s!=null) {
			for(int i=0;i<s.length;i++) {
				// "p:f.ttf" gives package "p" and file "f.ttf". A line with a second colon, such
				// as "p:d:f.ttf", splits into three parts and is skipped.
				String[] ss =s[i].split(":");
				if(ss!=null && ss.length==2) {
					fontPkgName=ss[0];
					fontFileName=ss[1];
					if(!checkIfExist(list,fontFileName)) {
						list.add(new TtfFontInfo(fontPkgName, fontFileName));
						Log.e("FONT:", "pkg:" + fontPkgName+" file:"+fontFileName);
					}
				}
			}
		}
	}

	/**
	 * Drops the cached typeface of each entry that has one.
	 */
	private void cleanType(List<TtfFontInfo> fonts) {
		if(fonts!=null) {
			for(int i=0;i<fonts.size();i++) {
				if(fonts.get(i).getTypeface()!=null) {
					fonts.get(i).clearTypeface();
				}
			}
		}
	}
	

	/**
	 * Unlike fontScan, this adds no "Default" entry when the scan ends; it only refreshes the
	 * pages.
	 */
	private void scanFonts(String sType) {
		Context context = Fontsetting2PagesViewer.this.getBaseContext();
		Intent intent = new Intent(context, ScanTtfFontsDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("scantype", sType);
		context.startActivity(intent);
		
		ScanTtfFontsDialog.setOnFinishedListener(new ScanTtf.OnScanListener() {
			public void onUpdate(List<TtfFontInfo> fonts, String fontPkgName) {
				if (fontPkgName.equalsIgnoreCase("-1")) {
					update();
				}
			}
		});
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.font_preview) {
			Utils.testKeyboard(Fontsetting2PagesViewer.this);
		}  else if (item.getItemId() == R.id.full_scan) {
			scanFonts("");
		}  else if (item.getItemId() == R.id.simple_scan) {
			scanFonts("simple");
		}  else if (item.getItemId() == R.id.reset_font) {
			// The reset stores an empty key, which no row key can match. The lists are not redrawn
			// here, so the marks change on their next bind.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.edit().putString("pref_key_ttffont_select", "").commit();
			Toast.makeText(Fontsetting2PagesViewer.this, "Reset successful!", 300).show();
		}  else if(item.getItemId()==R.id.install_font){
			UpdateVersion.rateDirectBrowser(this,THEME_URL);
		}
		// Every item, handled or not, is still passed on to the base class.
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		if(getMenuType()==MENU_GIFT)
			inflater.inflate(R.menu.giftfontactions, menu);
		else
			inflater.inflate(R.menu.fontactions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void initFreeListView(View views, List<TtfFontInfo> list) {
			final ListView listview=(ListView)views.findViewById(android.R.id.list);
			// An empty list leaves its ListView with no new adapter or click listener.
			if(list.size()>0){
				final  ListAdapter  adapter=new ListAdapter(list);
				listview.setAdapter(adapter);
				 final AdapterView.OnItemClickListener listener =new  ListItemClickListener(list,listview);
				 listview.setOnItemClickListener(listener);
			}
	}

	/**
	 * Bound to one page's list, so a click position indexes the same list that ListAdapter draws
	 * in the same order.
	 */
	class ListItemClickListener implements AdapterView.OnItemClickListener{

		private List<TtfFontInfo> data;

		private ListView mView;
		public ListItemClickListener(List<TtfFontInfo> list,ListView view){
			data=list;
			mView = view;
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position,
		                        final long id) {
			CheckBox selected = (CheckBox)view.findViewById(R.id.alert_select);
			TtfFontInfo item = data.get(position);
			// The clicked row is marked at once; other rows only lose their mark when the lists
			// redraw below.
			selected.setChecked(true);//mark this font as selected

			final String pkgName = item.getPackageName();
			showSelect(view,true);
			// Stored in the same "package:file" form that checkSelect and the adapter compare
			// against.
			setSelect(view.getContext(),pkgName+":"+item.getFileName());

			String type="local";
			// Clicks on page index 1 are reported as "online" and all others as "local".
			if(mViewPager!=null && mViewPager.getCurrentItem()==1){
				type="online";
			}
			UpdateVersion.onEventClickFontSwitch(view.getContext(),item.getFileName(),type);
			// refresh both pages so the previous selection is cleared
			updateList(mPage2);
			updateList(mPage1);
		}
	}

	/**
	 * Holds the caller's list itself, so fonts added to it show up on the next
	 * notifyDataSetChanged.
	 */
	public class ListAdapter extends BaseAdapter{
		private List<TtfFontInfo> data;
		public ListAdapter(List<TtfFontInfo> list) {
			data=list;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public TtfFontInfo getItem(final int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, ViewGroup parent) {
			final TtfFontInfo appItem = getItem(position);
			View newConvertView=convertView;
			if(newConvertView==null){
				LayoutInflater inflater=getLayoutInflater();
				newConvertView=inflater.inflate(R.layout.fontlistitem, parent, false);
			}
			CheckBox check = (CheckBox)newConvertView.findViewById(R.id.alert_select);

			final TextView textSample=(TextView)newConvertView.findViewById(R.id.theme_preview_name);
			final TextView textName=(TextView)newConvertView.findViewById(R.id.theme_preview_fontname);
			String fontKey="";
			if(appItem!=null){
				fontKey=appItem.getPackageName()+":"+appItem.getFileName();
			
				// The selection is read from preferences on every bind. Changing the preference
				// and notifying the adapter is enough to move the marks.
				boolean selected = checkSelect(getBaseContext(),fontKey);
				
				if(selected){
					showSelect(newConvertView,true);
				}else{
					showSelect(newConvertView,false);
				}
				// Recycled rows keep the previous row's check state, so the box is set explicitly
				// for both outcomes.
				if(selected && !check.isChecked()){
					check.setChecked(true);
				}else if(!selected){
					check.setChecked(false);
				}
				textSample.setText(SAMPLE_STRING); 
				// FontCache may return null before the font has loaded; the typeface is only
				// applied when the cache returns one.
				if(FontCache.get(fontKey, newConvertView.getContext())!=null) {
					textSample.setTypeface(FontCache.get(fontKey, newConvertView.getContext()));
				}
				// font name
				textName.setTextColor(Color.GRAY);
				textName.setText(appItem.getFontName());
			}
			return newConvertView;
		}
	}	
}

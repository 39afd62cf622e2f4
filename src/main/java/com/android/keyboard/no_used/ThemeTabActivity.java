/*
 * Hosts two tabs, one for local (free) themes and one for paid themes, each backed by a grid or
 * list activity chosen by the static PREVIEW_TYPE. The launching intent's purchase and ad extras
 * are copied into both tab intents. Its optional icon name can replace the default dialog icon.
 * Every touch passes through a gesture detector first, so a fast horizontal fling switches between
 * the two tabs. The activity also reports pause and resume to the Umeng analytics agent.
 */
package com.android.keyboard.no_used;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.android.keyboard.baseitem.Utils;
import com.android.keyboard.theme.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ThemeTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private TabHost.TabSpec mTab1;
	private TabHost.TabSpec mTab2;
    /**
     * Nothing in this class reads or adds to this list.
     */
    List<View> list = new ArrayList<View>();
    private int mDialogIconId = R.drawable.theme;
    public final static int GRID = 0;
    public final static int LIST = 1;
    /**
     * Static and mutable, so a change applies to every later initView in the process, not just
     * this instance.
     */
    public static int PREVIEW_TYPE = LIST;
    
    /**
     * Catches a fling only when it is fast (at least 1000 px/s horizontally), more horizontal than
     * vertical, and longer than 120 raw pixels. For example, a start at x=500 and an end at x=300
     * with velocityX=-1500 and velocityY=200 passes every check and selects tab 1.
     */
    private GestureDetector detector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                        float velocityX, float velocityY) {
                    if (Math.abs(velocityX) < 1000) {
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                    if (Math.abs(velocityX) > Math
                            .abs(velocityY)) {
                        // A swipe to the right goes back to the first tab; a swipe to the left
                        // goes forward to the second.
                        if ((e2.getRawX() - e1.getRawX()) > 120) {
                            	mTabHost.setCurrentTab(0);
                            return true;
                        } else if ((e1.getRawX() - e2.getRawX()) > 120) {
                            	mTabHost.setCurrentTab(1);
                            return true;
                        }
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }

            });
	/** Called when the activity is first created. */	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themetab);

		 mTabHost = (TabHost) findViewById(android.R.id.tabhost);  
		 mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		 mTabHost.setOnTabChangedListener(this); 
		 initView();
	}
	
	   /**
	     * test keyboard views
     */
    private void testKeyboard() {
    	      
    	        final EditText edit = new EditText(this);
    	        
    	        AlertDialog.Builder d = new AlertDialog.Builder(this)
                .setTitle("Preview Keyboard Theme:")
                .setIcon(android.R.drawable.ic_dialog_info).setView(edit)
                .setIcon(mDialogIconId)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null);
    	        d.show();
    	        new Handler().postDelayed(new Runnable() {
    	            public void run() {
    	                InputMethodManager inputManager = (InputMethodManager)
    	                    getSystemService(Context.INPUT_METHOD_SERVICE);
    	                edit.requestFocus();
    	                inputManager.showSoftInput(edit,0);
    	            }
    	            }, 300);
    	       
    	        
    }
    
    /**
     * Every item is reported as handled by returning true, even ones that are not the preview
     * action.
     */
    public boolean onMenuItemSelected(int featureId,
            MenuItem item) {
        if (item.getItemId() == R.id.action_preview) {
        	Utils.testKeyboard(this);
            }
        return true;
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
	/**
	 * Must run after mTabHost is assigned in onCreate. getStringExtra gives null for an absent
	 * extra, so the three strings can end up null and are forwarded as null.
	 */
	private void initView() {
		String buystatus="";
		String adsid="";
		String adsid_full="";
		
		if (getIntent() != null) {
			buystatus=getIntent().getStringExtra("buystatus");	
			adsid=getIntent().getStringExtra("adsid");
			adsid_full=getIntent().getStringExtra("adsid_full");
			String iconName= getIntent().getStringExtra("icon");
			if (iconName!=null  && iconName.length()>0) {
	             //To find the drawable  in resources by name string   
		          int resID = getResources().getIdentifier(iconName, "drawable", getPackageName());
		          // getIdentifier returns 0 when no such drawable exists
		          if (resID!=0) {
		        	  mDialogIconId = resID;
		          }
			}
		}	

		mTab1 = mTabHost.newTabSpec("tab1");
		mTab1.setIndicator("Local Themes");
		Intent i=null;
		// The same PREVIEW_TYPE choice is made again for the paid tab, so both tabs always use the
		// same layout style.
		if (PREVIEW_TYPE==GRID) {
		 i = new Intent(this, InnerThemeGridActivity.class);
		} else {
 		 i = new Intent(this, InnerThemeListActivity.class);
		}
		InnerThemeGridActivity.setNoMenu(true);
	    i.putExtra("type","free");
	    i.putExtra("buystatus", buystatus);
	    i.putExtra("adsid", adsid);
	    i.putExtra("adsid_full", adsid_full);
	    mTab1.setContent(i);	    

		mTab2 = mTabHost.newTabSpec("tab2");
		mTab2.setIndicator("Paid Themes");
		if (PREVIEW_TYPE==GRID) {
			i = new Intent(this, InnerPaidThemeGridActivity.class);
		} else {
			i = new Intent(this, InnerPaidThemeListActivity.class);
		}
		InnerThemeListActivity.setNoMenu(true);
		i.putExtra("type","paid");
	    i.putExtra("buystatus", buystatus);
	    i.putExtra("adsid", adsid);
	    i.putExtra("adsid_full", adsid_full);
	    mTab2.setContent(i);

		mTabHost.addTab(mTab1);
		mTabHost.addTab(mTab2);
		mTabHost.setOnTabChangedListener(this);
	}
	
	public void onTabChanged(String tabId) {
		if (tabId.equals("tab1")){
			Log.i("tab1", "tab1");
		}
		if (tabId.equals("tab2")) {
			Log.i("tab2","tab2");
		}
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics agent can time each visible session.
        MobclickAgent.onPause(this);        
    }
    
    @Override
    protected void onResume() {
            super.onResume();
            MobclickAgent.onResume(this);
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	        // When the detector takes the event as a tab-switching fling, it is turned into a
	        // cancel before it is dispatched. The tab content then does not also treat it as a tap
	        // or scroll.
	        if (detector.onTouchEvent(event)) {
	            event.setAction(MotionEvent.ACTION_CANCEL);
	        }
	        return super.dispatchTouchEvent(event);
	}   
	
}

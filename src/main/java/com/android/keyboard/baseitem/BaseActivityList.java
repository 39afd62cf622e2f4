package com.android.keyboard.baseitem;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.keyboard.theme.R;
import com.android.keyboard.view.SlidingTabLayout;

import java.util.List;

/**
 * BaseActivity for the two-page list screens: sets the pagetabs layout and holds the pager fields
 * that the subclasses fill in.
 */
public class BaseActivityList extends BaseActivity {
	protected ViewPager mViewPager;
	protected SlidingTabLayout mPagerTabs;
	protected View mPage1;
	protected View mPage2;
	protected List<View> mPageViewList;
	protected List<String> mTitleList;
	protected Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagetabs);
	}
}

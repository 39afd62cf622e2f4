/*
 * Keeps a scrolling row of tabs in step with a ViewPager. setViewPager builds one tab view per
 * adapter page into mTabStrip and wires both directions: a tab click sets the pager's page, and a
 * page change calls selectTab. selectTab marks the selected child, scrolls to it and redraws.
 * dispatchDraw paints the bar under the tab stored in mSelected. Custom tab views and even spacing
 * must be set before setViewPager, because tabs are built only there.
 */
package com.android.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page titled by the adapter's getPageTitle, a click selects
 * the page and a bar under the tab follows the selected page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private final LinearLayout mTabStrip;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private boolean mDistributeEvenly;
	private ViewPager mViewPager;
	private int mSelected;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the strip stretch to the full width when the tabs are narrower, which even spacing
		// needs.
		setFillViewport(true);
		mIndicatorPaint.setColor(0xFF33B5E5);
		// 3 dp, converted to pixels.
		mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		mTabStrip = new LinearLayout(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * The layout is inflated per tab, and textViewId must name a TextView inside it.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/** The LinearLayout holding the tab views; child i is tab i. */
	public View getTabStrip() {
		return mTabStrip;
	}

	public void setViewPager(ViewPager viewPager) {
		// Clears any old tabs, so calling this again rebuilds the row.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null)
			return;
		// This replaces any page-change listener set earlier on the pager.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		OnClickListener click = new OnClickListener() {
			public void onClick(View v) {
				// A tab's index in the strip equals its page index, since tabs are added in page
				// order.
				mViewPager.setCurrentItem(mTabStrip.indexOfChild(v));
			}
		};
		// The pager must already have its adapter.
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView title;
			if (mTabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				title = (TextView) tabView.findViewById(mTabViewTextViewId);
			} else {
				title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
				title.setTypeface(Typeface.DEFAULT_BOLD);
				title.setPadding(padding, padding, padding, padding);
				tabView = title;
			}
			title.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(click);
			// Width 0 with weight 1 gives every tab the same share of the width.
			mTabStrip.addView(tabView, mDistributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Marks the pager's current page and places the bar without waiting for a page change.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		mSelected = position;
		for (int i = 0; i < mTabStrip.getChildCount(); i++)
			mTabStrip.getChildAt(i).setSelected(i == position);
		// getChildAt gives null for an index out of range, so neither the scroll nor the bar
		// fails.
		View tab = mTabStrip.getChildAt(position);
		if (tab != null)
			smoothScrollTo(tab.getLeft(), 0);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, so the bar lies over the tabs along the bottom edge.
		View tab = mTabStrip.getChildAt(mSelected);
		if (tab != null)
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
	}
}

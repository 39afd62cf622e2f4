/*
 * Shows a grid of menu items in a popup anchored below a view, with each row of a String[][]
 * giving an icon source in column 0 and a title in column 1. Data comes in through setData or
 * reInitData, and show() or reInitData() rebuilds the grid's adapter from it before display. The
 * inner adapter reads the outer mBlack flag and mItemListener whenever it binds a cell. Only the
 * View-taking constructors call init and set mContentView, which show, setBlackBackground and
 * reInitData all need.
 */
package com.common.keyboard.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupWindowSet extends PopupWindow {
	private Context mContext;
	/**
	 * Each row must have at least two entries, because getView reads index 0 for the icon and
	 * index 1 for the title.
	 */
	private String[][] mGridViewData;
	private View mContentView;
	/**
	 * Read by popAdapter.getView at bind time, so it affects the title color of cells bound after
	 * it changes.
	 */
	private boolean mBlack = true;

	public PopupWindowSet() {
		super();
	}

	public PopupWindowSet(int width, int height) {
		super(width, height);
	}

	public PopupWindowSet(Context context) {
		super(context);
		mContext = context;
	}

	public PopupWindowSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PopupWindowSet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public PopupWindowSet(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
	}

	public PopupWindowSet(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
		init(contentView);
	}

	public PopupWindowSet(View contentView, int width, int height) {
		super(contentView, width, height);
		init(contentView);
	}

	public PopupWindowSet(View contentView) {
		// Width fills the parent and height wraps the content.
		this(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The content view must contain a view with id popupcontainer, which starts with the black
	 * popup background.
	 */
	private void init(View v) {
		mContentView = v;
		mContext = mContentView.getContext();
		View view=mContentView.findViewById(R.id.popupcontainer);
		view.setBackgroundResource(R.drawable.popup_menu_bg_black);
	}

	/**
	 * The adapter is rebuilt on every call, so data passed to setData since the last show appears
	 * here.
	 */
	public void show(View anchor) {
		initPopupWindowSet(mContentView);
		showAsDropDown(anchor, 0, 0);
	}

	/**
	 * Only the black branch sets the grid selector; switching to white keeps whatever selector the
	 * grid already had.
	 */
	public void setBlackBackground(boolean black) {
		View view=mContentView.findViewById(R.id.popupcontainer);
		if (black) {
			GridView gridView = (GridView) view
					.findViewById(R.id.gridview);
			view.setBackgroundResource(R.drawable.icon_background_black_transparency);
			gridView.setSelector(R.drawable.menu_item_selected);
		} else {
			view.setBackgroundResource(R.drawable.popup_menu_bg_white);
		}
		mBlack = black;
	}

	private void initPopupWindowSet(View view) {
		// 利用自定义的适配器
		GridView gridView = (GridView) view.findViewById(R.id.gridview);

		// With no data, the grid shows ten placeholder titles, "item0" to "item9". No map has an
		// "icon" entry, so SimpleAdapter binds no icon.
		if (isData()) {
			popAdapter pop_adapter = new popAdapter(mContext, mGridViewData);
			gridView.setAdapter(pop_adapter);
		} else {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 10; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", "item" + i);
				list.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(mContext, list,
					R.layout.gridviewitem, new String[] { "title", "icon" },
					new int[] { R.id.title, R.id.icon });

			gridView.setAdapter(adapter);
		}

		setContentView(view);
		// 这行代码,使ACTION_OUTSIDE有效
		setBackgroundDrawable(new BitmapDrawable());
		// Together with the empty background drawable on the line above, touches outside the popup
		// reach the window.
		setOutsideTouchable(true);
	}

	public void setData(String[][] data) {
		mGridViewData = data;
	}

	public String[][] getData() {
		return mGridViewData;
	}

	/**
	 * Replaces the data and rebuilds the adapter without showing the popup, so an already visible
	 * popup refreshes in place.
	 */
	public void reInitData(String[][] data) {
		mGridViewData = data;
		initPopupWindowSet(mContentView);
	}

	/**
	 * Compares column 0 of each row, ignoring case, and stops at the first match. A null gift
	 * never matches, because equalsIgnoreCase(null) returns false.
	 */
	public boolean checkGift(String gift) {
		boolean check = false;
		for (int i = 0; i < mGridViewData.length; i++) {
			if (mGridViewData[i][0].equalsIgnoreCase(gift)) {
				check = true;
				break;
			}
		}
		return check;
	}

	public boolean isData() {
		return mGridViewData != null && mGridViewData.length > 0;
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	/**
	 * Inner, non-static class, so it reads the enclosing popup's mBlack and mItemListener.
	 */
	public class popAdapter extends BaseAdapter {
		Context mContext;
		String[][] mTitles;

		public popAdapter(Context context, String[][] titles) {
			mContext = context;
			mTitles = titles;
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the smaller of the two rounded ratios. For example, a 1000x800 image with a 100x100
		 * request gives widthRatio 10 and heightRatio 8, so the result is 8. Images already within
		 * the request keep 1.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			if (height > reqHeight || width > reqWidth) {
				// Calculate ratios of height and width to requested height and
				// width
				final int heightRatio = Math.round((float) height
						/ (float) reqHeight);
				final int widthRatio = Math.round((float) width
						/ (float) reqWidth);
				// Choose the smallest ratio as inSampleSize value, this will
				// guarantee
				// a final image with both dimensions larger than or equal to
				// the
				// requested height and width.
				inSampleSize = heightRatio < widthRatio ? heightRatio
						: widthRatio;
			}
			return inSampleSize;
		}

		/**
		 * The first decode reads only the bounds into options. The second decode uses the computed
		 * inSampleSize to load a reduced bitmap.
		 */
		public Bitmap decodeSampledBitmapFromFile(String filePath,
				int reqWidth, int reqHeight) {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filePath, options);
		}

		/**
		 * Returns null for a missing file, a failed decode or any exception. A zero-length file is
		 * deleted and also yields null.
		 */
		private Drawable getDrawable(Context context, String filename) {
			Drawable drawable = null;
			try {
				File file = new File(filename);
				if (file.exists()) {
					long length = file.length();
					if (length > 0) {
						Bitmap bitmap;
						// The target is a square whose side is the menu_item_size dimension in
						// pixels.
						int w = context.getResources()
								.getDimensionPixelSize(R.dimen.menu_item_size);
						bitmap = decodeSampledBitmapFromFile(filename, w,
								w);
						if (bitmap != null)
							drawable = new BitmapDrawable(bitmap);
					} else {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=LayoutInflater.from(mContext);
			if(convertView==null) {
				convertView = inflater.inflate(R.layout.gridviewitem, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			// In white mode the text color is not set here, so the layout's color applies to newly
			// inflated cells.
			if (mBlack)
				title.setTextColor(Color.parseColor("#eecccccc"));
			title.setText(mTitles[position][1]);
			ImageView view = (ImageView) convertView
					.findViewById(R.id.heightImage);
			View griditem = convertView.findViewById(R.id.griditem);
			// All cells share one listener, so the listener tells clicked items apart by this
			// position tag.
			griditem.setTag(position);
			if (mItemListener != null)
				griditem.setOnClickListener(mItemListener);
			try {
				// If the name has no drawable in this package, getIdentifier returns 0 and
				// getDrawable throws; the item then shows no icon.
				if (mTitles[position][0].contains(".png")) {
					// Any column-0 value containing ".png" is treated as a file path rather than a
					// resource name.
					String path = mTitles[position][0];
					Drawable draw = getDrawable(mContext, path);
					if (draw != null) {
						icon.setBackgroundDrawable(draw);
					}
				} else {
					int iconId = convertView.getResources().getIdentifier(
							mTitles[position][0], "drawable",
							convertView.getContext().getPackageName());
					Drawable draw = convertView.getResources().getDrawable(
							iconId);
					icon.setBackgroundDrawable(draw);
				}
			} catch (Exception e) {
				Log.e("drawable", "drawable is null");
			}
			return convertView;
		}

	}

	/**
	 * Attached only to cells bound after it is set, so it should be set before show().
	 */
	View.OnClickListener mItemListener = null;

	public void setOnItemClickListener(View.OnClickListener onClick) {
		mItemListener = onClick;
	}
}

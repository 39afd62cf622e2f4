/*
 * Makes the image's height follow its measured width by a set ratio, for example to keep preview
 * tiles in proportion.
 */
package com.android.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width by the rate set with setRate (height / width).
 */
public class CustomRoundImageView extends ImageView {
	/**
	 * 0, or any value not above 0, leaves the normal measurement alone.
	 */
	private float mRate = 0;

	public CustomRoundImageView(Context context) {
		super(context);
	}

	public CustomRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRate(float rate) {
		mRate = rate;
		// Measures again so the new ratio takes effect at once.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mRate > 0)
			setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * mRate));
	}
}

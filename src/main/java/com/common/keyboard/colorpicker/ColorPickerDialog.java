/*
 * Edits one colour preference through a dialog of four 0-255 channel bars. show() reads the stored
 * string, splits it across the bars, and from then on each bar move rebuilds mColor from all four
 * bars and repaints the preview. Only OK writes the colour back; Cancel leaves the preference
 * unchanged.
 */
package com.common.keyboard.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour picker: alpha, red, green and blue bars with a preview; OK saves the colour as
 * "#AARRGGBB" to prefKey in the default SharedPreferences.
 */
public class ColorPickerDialog {
	/**
	 * In bit order from high to low, matching the shift in the loop below.
	 */
	private static final String[] CHANNELS = { "Alpha", "Red", "Green", "Blue" };
	private Context mContext;
	private String mPrefKey;
	private int mColor;

	public ColorPickerDialog(Context context, String prefKey) {
		mContext = context;
		mPrefKey = prefKey;
	}

	public Dialog show() {
		// A missing key gives transparent black; a stored string that Color.parseColor cannot read
		// throws.
		mColor = Color.parseColor(PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(mPrefKey, "#00000000"));
		// An unset (transparent) colour starts opaque so the preview shows it.
		if (Color.alpha(mColor) == 0)
			mColor |= 0xff000000;
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		final TextView preview = new TextView(mContext);
		preview.setGravity(Gravity.CENTER);
		preview.setMinHeight(3 * padding);
		layout.addView(preview);
		// Final, so the listener can read all four bars.
		final SeekBar[] bars = new SeekBar[4];
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Rebuilt from every bar, not just the one moved.
				mColor = Color.argb(bars[0].getProgress(), bars[1].getProgress(),
						bars[2].getProgress(), bars[3].getProgress());
				showColor(preview);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		for (int i = 0; i < 4; i++) {
			TextView label = new TextView(mContext);
			label.setText(CHANNELS[i]);
			layout.addView(label);
			bars[i] = new SeekBar(mContext);
			bars[i].setMax(255);
			// Picks one byte of the colour; for 0xff336699, i = 1 shifts by 16 and gives 0x33 for
			// red.
			bars[i].setProgress((mColor >>> (24 - 8 * i)) & 0xff);
			layout.addView(bars[i]);
		}
		// Attached only after all four bars exist, since the listener reads every bar and
		// setProgress in the loop could otherwise call it early.
		for (int i = 0; i < 4; i++)
			bars[i].setOnSeekBarChangeListener(listener);
		showColor(preview);
		return new AlertDialog.Builder(mContext)
				.setTitle("Select color")
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The same "#AARRGGBB" form that show() reads back.
						PreferenceManager.getDefaultSharedPreferences(mContext).edit()
								.putString(mPrefKey, colorString()).commit();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private String colorString() {
		// Lowercase hex with the full eight digits; 0xff336699 gives "#ff336699".
		return String.format("#%08x", mColor);
	}

	private void showColor(TextView preview) {
		preview.setBackgroundColor(mColor);
		preview.setText(colorString());
		// The channel sum runs from 0 to 765, so above 382 counts as light and takes black text;
		// white gives 765 and black text.
		preview.setTextColor(Color.red(mColor) + Color.green(mColor) + Color.blue(mColor) > 382
				? Color.BLACK : Color.WHITE);
	}
}

/*
 * Turns a picture the user picks into a fixed-size private image, then gives static loaders for
 * that image. onCreate opens the picker, onActivityResult hands a returned picture to savePicture,
 * and savePicture decodes it, crops and scales it onto a new bitmap, and writes the PNG. The
 * loaders decode the saved file at full or reduced resolution for the settings grid and the
 * keyboard background.
 */
package com.android.keyboard.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the user pick a picture with the system picker, crops it to the "width" x "height" extras
 * (centred, then scaled) and saves it as the app-private PNG named by the "filename" extra.
 * It finishes with RESULT_OK once a picture was saved, else with the default RESULT_CANCELED.
 */
public class PictureSelectActivity extends Activity {
	private static final int REQUEST_PICK_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation; a recreated activity is already waiting for the picker's result
		// and must not open it a second time.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_IMAGE) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null)
				savePicture(data);
			// Finishes whatever the outcome, so the caller's result comes from setResult in
			// savePicture or from the default.
			finish();
		}
	}

	private void savePicture(Intent data) {
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap src = BitmapFactory.decodeStream(in);
			in.close();
			if (src == null)
				return;
			// With no size extras the source size is used, so the picture is copied unscaled.
			int width = getIntent().getIntExtra("width", src.getWidth());
			int height = getIntent().getIntExtra("height", src.getHeight());
			// Largest centred part of the picture with the target's aspect ratio.
			int cropW = src.getWidth();
			// Example: source 1000x800 and target 400x200 give cropH 500, which fits, so left is 0
			// and top is 150. Source 1000x400 and target 200x200 give cropH 1000, too tall, so the
			// crop becomes 400x400 with left 300.
			int cropH = cropW * height / width;
			if (cropH > src.getHeight()) {
				cropH = src.getHeight();
				cropW = cropH * width / height;
			}
			int left = (src.getWidth() - cropW) / 2;
			int top = (src.getHeight() - cropH) / 2;
			Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			new Canvas(dst).drawBitmap(src, new Rect(left, top, left + cropW, top + cropH),
					new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
			FileOutputStream out = openFileOutput(getIntent().getStringExtra("filename"), MODE_PRIVATE);
			dst.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Reached only after the PNG is written; any exception skips it and the caller sees
			// RESULT_CANCELED.
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A quarter-size preview of the saved picture for the grid, or null when there is none. */
	public static Drawable getDrawable(Context context, String fileName) {
		return load(context, fileName, 4);
	}

	/** The saved picture as the keyboard wallpaper, or null when the file is absent. */
	public static Drawable getConversationBackDrawable(Context context, String fileName) {
		return load(context, fileName, 1);
	}

	/**
	 * Also returns null when the file exists but cannot be decoded.
	 */
	private static Drawable load(Context context, String fileName, int sampleSize) {
		File file = context.getFileStreamPath(fileName);
		if (!file.exists())
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 decodes every fourth pixel in each direction; 1 decodes the full
		// image.
		opts.inSampleSize = sampleSize;
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), opts);
		return bmp == null ? null : new BitmapDrawable(context.getResources(), bmp);
	}
}

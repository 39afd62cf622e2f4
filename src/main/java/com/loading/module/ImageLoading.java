/*
 * Builds the splash screen's content from the launch extras, while BaseLoading does the waiting
 * and finishing.
 */
package com.loading.module;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The loading splash showing the app icon and name passed as the extras "iconId" and "appName".
 */
public class ImageLoading extends BaseLoading {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called first, so loaders and the timeout start before the views exist; a zero timeout
        // still runs only after onCreate returns.
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(this);
        int iconId = getIntent().getIntExtra("iconId", 0);
        // 0 means no icon extra was given, and the ImageView stays empty.
        if (iconId != 0) {
            icon.setImageResource(iconId);
        }
        TextView name = new TextView(this);
        // A missing extra gives null, which shows as empty text.
        name.setText(getIntent().getCharSequenceExtra("appName"));
        name.setGravity(Gravity.CENTER);
        layout.addView(icon);
        layout.addView(name);
        setContentView(layout);
    }
}

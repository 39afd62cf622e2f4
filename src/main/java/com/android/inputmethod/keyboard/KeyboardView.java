package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The keyboard area of the input view: a plain key grid over the current theme's background.
 */
public class KeyboardView extends View {
    private static final int ROWS = 4;
    private static final int COLUMNS = 10;
    private final Paint mKeyPaint = new Paint();
    private final float mDensity;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mKeyPaint.setColor(0x66888888);
    }

    /**
     * A third-party theme gives its "background" drawable. Built-in themes have no art in this
     * app, so each id gets its own solid colour. Null when no theme is chosen (id 0).
     */
    public Drawable getKeyboardBackground() {
        Context context = getContext();
        if (KeyboardTheme.isThirdTheme(context)) {
            return KeyboardTheme.getRes(context, "", "drawable", "background");
        }
        int id = KeyboardSwitcher.getKeyboardThemeId(context,
                PreferenceManager.getDefaultSharedPreferences(context));
        if (id == 0) {
            return null;
        }
        return new ColorDrawable(Color.HSVToColor(new float[] { (id * 47) % 360, 0.5f, 0.4f }));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (ROWS * 52 * mDensity) + getPaddingTop();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) COLUMNS;
        // The top padding is the strip above the keys whose touches InputView hands to the suggestions.
        int top = getPaddingTop();
        float h = (getHeight() - top) / (float) ROWS;
        float gap = 3 * mDensity;
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                canvas.drawRect(c * w + gap, top + r * h + gap, (c + 1) * w - gap, top + (r + 1) * h - gap, mKeyPaint);
            }
        }
    }
}

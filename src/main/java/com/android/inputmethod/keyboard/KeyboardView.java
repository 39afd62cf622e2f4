package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.android.inputmethod.latin.settings.SettingsFragment;
import com.android.keyboard.baseitem.BaseActivity;
import com.android.keyboard.baseitem.FontCache;

/**
 * The keyboard area of the input view: a plain key grid over the current theme's background, its
 * keys in the colours and font that the settings screens chose.
 */
public class KeyboardView extends View {
    private static final int ROWS = 4;
    private static final int COLUMNS = 10;
    private static final String[] LABELS = { "1234567890", "qwertyuiop", "asdfghjkl'", "zxcvbnm,.?" };
    private final Paint mKeyPaint = new Paint();
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(20 * mDensity);
    }

    /**
     * A third-party theme gives its "background" drawable, a built-in theme its preview art from
     * the settings' theme tables. Null when no theme is chosen (id 0).
     */
    public Drawable getKeyboardBackground() {
        Context context = getContext();
        if (KeyboardTheme.isThirdTheme(context)) {
            return KeyboardTheme.getRes(context, "", "drawable", "background");
        }
        String id = String.valueOf(KeyboardSwitcher.getKeyboardThemeId(context,
                PreferenceManager.getDefaultSharedPreferences(context)));
        for (String[][] themes : new String[][][] { SettingsFragment.mFreeThemes, SettingsFragment.mPaidThemes }) {
            for (String[] theme : themes) {
                if (theme[2].equals(id)) {
                    return BaseActivity.getRes(context, context.getPackageName(), "drawable", theme[1]);
                }
            }
        }
        return null;
    }

    /** A colour the colour screens saved; def when it is unset ("#00000000") or unreadable. */
    private int getColor(String key, int def) {
        try {
            int color = SettingsFragment.getThemeColor(getContext(), key);
            return color != 0 ? color : def;
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (ROWS * 52 * mDensity) + getPaddingTop();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read at each draw, so a colour or font chosen since the keyboard was made shows.
        mKeyPaint.setColor(getColor("pref_theme_key_background_color", 0x66888888));
        mLabelPaint.setColor(getColor("pref_theme_key_textcolor", Color.WHITE));
        // Null, for no font or one that can't be read, is the default typeface.
        String font = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("pref_key_ttffont_select", "");
        mLabelPaint.setTypeface(FontCache.get(font, getContext()));
        float w = getWidth() / (float) COLUMNS;
        // The top padding is the strip above the keys whose touches InputView hands to the suggestions.
        int top = getPaddingTop();
        float h = (getHeight() - top) / (float) ROWS;
        float gap = 3 * mDensity;
        float baseline = h / 2 - (mLabelPaint.ascent() + mLabelPaint.descent()) / 2;
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                canvas.drawRect(c * w + gap, top + r * h + gap, (c + 1) * w - gap, top + (r + 1) * h - gap, mKeyPaint);
                canvas.drawText(LABELS[r], c, c + 1, c * w + w / 2, top + r * h + baseline, mLabelPaint);
            }
        }
    }
}

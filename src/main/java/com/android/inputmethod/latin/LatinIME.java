package com.android.inputmethod.latin;

import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.keyboard.baseitem.BaseActivity;
import com.crazystudio.emoji.kitkat.more.R;
import com.lantavel.yhadsmodule.YhAdsEntry;

/**
 * The input method service: hosts InputView with its theme background, quick menu and gift entries.
 */
public class LatinIME extends InputMethodService {
    private InputView mInputView;
    private YhAdsEntry mGiftEntry;
    private YhAdsEntry mIconEntry;

    @Override
    public void onCreate() {
        super.onCreate();
        if (BaseActivity.checkYhEnable(this)) {
            mGiftEntry = createAdsEntry();
            mIconEntry = createAdsEntry();
        }
    }

    // Set up like BaseActivity's gift entry.
    private YhAdsEntry createAdsEntry() {
        YhAdsEntry entry = new YhAdsEntry();
        entry.initYhAds(this, BaseActivity.APPID, BaseActivity.SLOTID, "");
        entry.setDefaultPkg(BaseActivity.getDefaultPkg(this));
        entry.setDefaultTitle(BaseActivity.getDefaultTitle(this));
        return entry;
    }

    @Override
    public View onCreateInputView() {
        mInputView = (InputView) getLayoutInflater().inflate(R.layout.input_view, null);
        mInputView.setGiftEnv(mGiftEntry, mIconEntry);
        mInputView.setKeyboardGeometry(mInputView.findViewById(R.id.keyboard_view).getPaddingTop());
        return mInputView;
    }

    // The theme, colour or wallpaper may have changed in the settings since the view was made. The
    // settings screens raise the reset flag for a change that the view has cached (the wallpaper),
    // so a fresh view is made then.
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("pref_theme_theme_reset_flag", false)) {
            prefs.edit().putBoolean("pref_theme_theme_reset_flag", false).commit();
            setInputView(onCreateInputView());
        }
        mInputView.setKeyboardBackground();
    }

    // Also runs when the window is hidden.
    @Override
    public void onFinishInputView(boolean finishingInput) {
        mInputView.closePopup();
        super.onFinishInputView(finishingInput);
    }
}

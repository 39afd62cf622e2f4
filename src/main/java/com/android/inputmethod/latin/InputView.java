/*
 * Paints the keyboard and suggestion strip backgrounds from theme, wallpaper or color preferences.
 * It also forwards touches in the keyboard's top padding band to the suggestion strip, and runs a
 * quick-menu popup opened from a theme entry icon. onFinishInflate caches the child views, applies
 * the background once and wires the entry click; setKeyboardBackground reapplies the same choice
 * later and also honors the static suggestion-visible flag. Clicking the entry refreshes a static
 * list of suggested apps, builds or rebuilds the popup, starts icon downloads, then fills the gift
 * slot, text link and item routing. Ad-backed items appear only after setGiftEnv supplies the ad
 * entries.
 */
package com.android.inputmethod.latin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.httpicon.HttpImgFetchTask;
import com.android.common.inbuymodule.SuggestAppInfo;
import com.android.common.inbuymodule.Suggestapps;
import com.android.common.inbuymodule.TrackerWrapper;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.SettingsFragment;
import com.android.keyboard.baseitem.BaseActivity;
import com.common.keyboard.popupwindow.PopupWindowSet;
import com.crazystudio.emoji.kitkat.more.R;
import com.lantavel.yhadsmodule.YhAdsEntry;
import com.lantavel.yhadsmodule.ads.AdsImgFetchTask;
import com.lantavel.yhadsmodule.ads.IAdInfo;
import com.lantavel.yhadsmodule.utils.AdsRecordItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public final class InputView extends LinearLayout {
    private View mKeyboardView;

    /**
     * Scratch rectangles reused by dispatchTouchEvent on every event: this view's global bounds,
     * the keyboard's, and the suggestion strip's, so no Rect is allocated per touch.
     */
    private final Rect mInputViewRect = new Rect();
    private final Rect mEventForwardingRect = new Rect();
    private final Rect mEventReceivingRect = new Rect();
    private PopupWindowSet mPopWindow;
    private GridView mGridView;
    private TextView mTextLink;
    /**
     * Static, so one value is shared by every instance; it decides whether backgrounds go on the
     * frame behind both keyboard and strip (true) or on the keyboard view alone (false).
     */
    private static boolean mSuggestionVisible = true;
    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    /**
     * Only stores the flag; nothing is repainted until setKeyboardBackground runs or a new view is
     * inflated.
     */
    public static void setSuggestionVisible(boolean show) {
        mSuggestionVisible = show;
    }
    private Drawable mMainBackGround = null;
    private Drawable mKeyboardBackground = null;
    /**
     * Loaded lazily by the two wallpaper helpers; once non-null it is kept for the life of this
     * instance, so a later orientation change reuses the image picked at first load.
     */
    private Drawable mWallpaper = null;

    /**
     * True only when wallpaper is requested and the keyboard wallpaper check also passes; either
     * check failing yields false.
     */
    private boolean IsEnableWallpaper() {
        Context context = getContext();
        boolean ret = com.android.keyboard.setting.WallpaperPagesViewer.IsNeedWallpaper(context);
        if (ret) {
            if (!com.android.keyboard.setting.WallpaperPagesViewer.checkKeyboardWallpaper(context)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Moves the keyboard view's own background drawable onto the outer frame so it spans the
     * suggestion strip too, then clears the keyboard and strip to transparent. Nothing happens for
     * theme id 0 or a null drawable; for ids above 1 the theme entry's parent is cleared as well.
     */
    private void setKeyboardBackgroundTheme(View main_keyboard_frame) {
        if (mKeyboardView instanceof com.android.inputmethod.keyboard.KeyboardView) {
            com.android.inputmethod.keyboard.KeyboardView keyboard_view = (com.android.inputmethod.keyboard.KeyboardView) mKeyboardView;
            Drawable draw = keyboard_view.getKeyboardBackground();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            int themeid = KeyboardSwitcher.getKeyboardThemeId(getContext(), prefs);
            if (draw != null && themeid != 0) {
                main_keyboard_frame.setBackgroundDrawable(draw);
                mKeyboardView.setBackgroundColor(Color.TRANSPARENT);
                mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
                if (themeid > 1) {
                    View parent = findViewById(R.id.theme_entry_parent);
                    if (parent != null) {
                        parent.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }
    /**
     * Hidden-strip variant: the drawable stays on the keyboard view and only the frame is cleared.
     * It requires theme id above 1, so theme id 1 leaves all views untouched here, unlike the
     * visible-strip variant.
     */
    private void setKeyboardBackgroundThemeWithoutSuggest(View main_keyboard_frame) {
        if (mKeyboardView instanceof com.android.inputmethod.keyboard.KeyboardView) {
            com.android.inputmethod.keyboard.KeyboardView keyboard_view = (com.android.inputmethod.keyboard.KeyboardView) mKeyboardView;
            Drawable draw = keyboard_view.getKeyboardBackground();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            int themeid = KeyboardSwitcher.getKeyboardThemeId(getContext(), prefs);
            if (draw != null && themeid > 1) {
                mKeyboardView.setBackgroundDrawable(draw);
                main_keyboard_frame.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    /**
     * Picks the landscape or portrait image on the first call only, then places it on the frame
     * and clears the keyboard and strip. If the image cannot be loaded the field stays null, no
     * view changes, and the load is retried on the next call.
     */
    private void setKeyboardWallpaper(View main_keyboard_frame){
        if (mWallpaper == null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mWallpaper = com.android.keyboard.setting.PictureSelectActivity
                        .getConversationBackDrawable(getContext(), "conv_bk_land_image.png");
            } else {
                mWallpaper = com.android.keyboard.setting.PictureSelectActivity
                        .getConversationBackDrawable(getContext(), "conv_bk_image.png");
            }
        }
        if (mWallpaper != null) {
            main_keyboard_frame.setBackgroundDrawable(mWallpaper);
            mKeyboardView.setBackgroundColor(Color.TRANSPARENT);
            mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * Same lazy load as setKeyboardWallpaper, but the image goes on the keyboard view while the
     * frame and strip are made transparent.
     */
    private void setKeyboardWallpaperWithoutSuggest(View main_keyboard_frame){
        if (mWallpaper == null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mWallpaper = com.android.keyboard.setting.PictureSelectActivity
                        .getConversationBackDrawable(getContext(), "conv_bk_land_image.png");
            } else {
                mWallpaper = com.android.keyboard.setting.PictureSelectActivity
                        .getConversationBackDrawable(getContext(), "conv_bk_image.png");
            }
        }
        if (mWallpaper != null) {
            main_keyboard_frame.setBackgroundColor(Color.TRANSPARENT);
            mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
            mKeyboardView.setBackgroundDrawable(mWallpaper);
        }
    }
    /**
     * Applies backgrounds in priority order: a third-party theme drawable when no wallpaper and no
     * custom color are set, then wallpaper, then the custom keyboard color, then the built-in
     * theme drawable. The suggestion strip color, if set, is applied last so it overrides any
     * transparency set earlier.
     */
    public void setKeyboardBackground() {
        Context context = getContext();
        ImageView entry = (ImageView) findViewById(R.id.theme_entry);
        View parent = findViewById(R.id.theme_entry_parent);
        View main_keyboard_frame = findViewById(R.id.main_keyboard_frame);
        
        // A stored value of 0 is treated as "no custom color"; since 0 is also fully transparent
        // black, choosing that color behaves like leaving it unset.
        int bk_color = SettingsFragment.getThemeColor(getContext(), "pref_theme_keyboard_bg");
        int bk_color_suggest = SettingsFragment.getThemeColor(getContext(), "pref_theme_suggest_bkcolor");
        Log.e("mSuggestvisible", "visible:" + mSuggestionVisible);
        if (com.android.inputmethod.keyboard.KeyboardTheme.isThirdTheme(context) && !IsEnableWallpaper()
                && bk_color == 0) {
            Drawable background = com.android.inputmethod.keyboard.KeyboardTheme.getRes(
                    getContext(), "", "drawable", "background");
            mKeyboardBackground = background;
            // With a null drawable and a visible strip neither branch runs, so the keyboard keeps
            // its own background; with the strip hidden the drawable is set on the keyboard even
            // when null, which clears it.
            if (background != null && mSuggestionVisible) {
                mKeyboardView.setBackgroundDrawable(null);
                main_keyboard_frame.setBackgroundDrawable(background);
            } else if (!mSuggestionVisible) {
                mKeyboardView.setBackgroundDrawable(background);
                main_keyboard_frame.setBackgroundColor(Color.TRANSPARENT);
            }
            View suggestion = findViewById(R.id.suggestion_container);
            if (suggestion != null)
                suggestion.setBackgroundColor(Color.TRANSPARENT);
            if (mSuggestionStripView != null) {
                mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        
        // The theme step above required wallpaper to be off, so it and this wallpaper branch never
        // both apply in one call.
        if (IsEnableWallpaper()) {
            if(mSuggestionVisible){
                setKeyboardWallpaper(main_keyboard_frame);
            }else{
                setKeyboardWallpaperWithoutSuggest(main_keyboard_frame);
            }
            
            if (parent != null) {
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (bk_color != 0) {
            // Visible strip: the color sits on the frame behind both keyboard and strip. Hidden
            // strip: only the keyboard view gets the color, e.g. a red choice paints just the key
            // area.
            if(mSuggestionVisible){
                mKeyboardView.setBackgroundColor(Color.TRANSPARENT);
                mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
                main_keyboard_frame.setBackgroundColor(bk_color);
                if (parent != null) {
                    parent.setBackgroundColor(Color.TRANSPARENT);
                }
            }else{
                main_keyboard_frame.setBackgroundColor(Color.TRANSPARENT);
                mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
                mKeyboardView.setBackgroundColor(bk_color);
            }
        } else {
            if(mSuggestionVisible){
                setKeyboardBackgroundTheme(main_keyboard_frame);
            }else{
                setKeyboardBackgroundThemeWithoutSuggest(main_keyboard_frame);
            }
        }
        // Runs after every branch above so a user strip color always wins over the transparency
        // they set.
        if (bk_color_suggest != 0) {
            mSuggestionStripView.setBackgroundColor(bk_color_suggest);
        }
        
        // The hide preference removes the entry's parent from layout; otherwise theme ids above 1
        // get a transparent parent so the theme shows through.
        if (entry != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            
            if (UpdateVersion.getBooleanValue(getContext(),"pref_key_hide_themesetting", false)) {
                parent.setVisibility(View.GONE);
            } else {
            	int themeId = KeyboardSwitcher.getKeyboardThemeId(getContext(), prefs);
            	if (themeId > 1) {
                    parent.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    private View mSuggestionStripView;
    private int mKeyboardTopPadding;

    /**
     * Unlike setKeyboardBackground, the wallpaper and color branches here ignore the
     * suggestion-visible flag and always paint the frame; only the theme-drawable branch consults
     * it.
     */
    @Override
    protected void onFinishInflate() {
        Context context = getContext();
        View main_keyboard_frame = findViewById(R.id.main_keyboard_frame);
        int bk_color = SettingsFragment.getThemeColor(getContext(), "pref_theme_keyboard_bg");
        // Both child views must be cached before any background work, because the helpers and
        // dispatchTouchEvent dereference them.
        mSuggestionStripView = findViewById(R.id.suggestion_strip_view);
        mKeyboardView = findViewById(R.id.keyboard_view);
        int bk_color_suggest = SettingsFragment.getThemeColor(getContext(), "pref_theme_suggest_bkcolor");
        Log.e("mSuggestvisible", "visible:" + mSuggestionVisible);
        if (com.android.inputmethod.keyboard.KeyboardTheme.isThirdTheme(context) && !IsEnableWallpaper()
                && bk_color == 0) {
            Drawable background = com.android.inputmethod.keyboard.KeyboardTheme.getRes(
                    getContext(), "", "drawable", "background");
            mKeyboardBackground = background;
            if (background != null && mSuggestionVisible) {
                mKeyboardView.setBackgroundDrawable(null);
                main_keyboard_frame.setBackgroundDrawable(background);
            } else if (!mSuggestionVisible) {
                mKeyboardView.setBackgroundDrawable(background);
                main_keyboard_frame.setBackgroundColor(Color.TRANSPARENT);
            }
            View suggestion = findViewById(R.id.suggestion_container);
            if (suggestion != null)
                suggestion.setBackgroundColor(Color.TRANSPARENT);
            if (mSuggestionStripView != null) {
                mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        if (IsEnableWallpaper()) {
            setKeyboardWallpaper(main_keyboard_frame);
        } else if (bk_color != 0) {
            mKeyboardView.setBackgroundColor(Color.TRANSPARENT);
            mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
            main_keyboard_frame.setBackgroundColor(bk_color);
        } else {
            if(mSuggestionVisible){
                setKeyboardBackgroundTheme(main_keyboard_frame);
            }else{
                setKeyboardBackgroundThemeWithoutSuggest(main_keyboard_frame);
            }
        }
        if (bk_color_suggest != 0) {
            mSuggestionStripView.setBackgroundColor(bk_color_suggest);
        }
        ImageView entry = (ImageView) findViewById(R.id.theme_entry);
        if (entry != null) {
            View parent = findViewById(R.id.theme_entry_parent);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            if (UpdateVersion.getBooleanValue(getContext(),"pref_key_hide_themesetting", false)) {
                parent.setVisibility(View.GONE);
            } else {
                int themeId = KeyboardSwitcher.getKeyboardThemeId(context, prefs);

                // Here a third-party theme also clears the parent, a wider condition than the
                // themeId-only check in setKeyboardBackground.
                if (themeId > 1 || com.android.inputmethod.keyboard.KeyboardTheme.isThirdTheme(getContext())) {
                    parent.setBackgroundColor(Color.TRANSPARENT);
                }
                // A third-party theme may ship its own quick-entry icon; when it has none the
                // layout's icon is kept.
                if (com.android.inputmethod.keyboard.KeyboardTheme.isThirdTheme(context)) {
                    Drawable draw = com.android.inputmethod.keyboard.KeyboardTheme.getRes(context, "", "drawable",
                            "sym_keyboard_quickentry");
                    if (draw != null) {
                        entry.setImageDrawable(draw);
                    }
                }

                // Each tap refreshes the suggested apps (throttled), then builds or toggles the
                // popup, then records the click event.
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        refreshSuggestApps();
                        initPopupwindow(v);
                        UpdateVersion.onEventClickSettingEntry(context);
                    }
                });

                // Only logs the action; returning false leaves the event unconsumed so the click
                // listener still fires.
                entry.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        Log.e("TEST", "onTouch" + event.getAction());
                        return false;
                    }
                });
            }
        }
        // The list is static, so this reload replaces the shared list for every instance;
        // mSuggestTime is still 0 afterwards, so the first tap reloads it again.
        mSuggestApps.clear();
        Suggestapps.getQuickmenuSuggestApps(getContext(), "suggestapp_icons", "suggestapp", mSuggestApps);
    }

    private long mSuggestTime = 0;
    /**
     * Reloads only when more than 10 * 1000 = 10000 ms have passed since the last reload. Example:
     * the first tap reloads because mSuggestTime is 0; a tap 4 s later reuses the list; a tap 12 s
     * after that reloads.
     */
    private void refreshSuggestApps() {
        if (System.currentTimeMillis() - mSuggestTime > 10 * 1000) {
            mSuggestApps.clear();
            Suggestapps.getQuickmenuSuggestApps(getContext(), "suggestapp_icons", "suggestapp", mSuggestApps);
            mSuggestTime = System.currentTimeMillis();
        }
    }

    /**
     * Set by an ACTION_DOWN inside the top padding band and kept until ACTION_UP or ACTION_CANCEL,
     * so moves that leave the band or the keyboard still go to the strip.
     */
    private boolean mIsForwardingEvent;

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Forwarding is only meaningful when both the strip and keyboard are shown; otherwise
        // normal dispatch is used.
        if (mSuggestionStripView.getVisibility() != View.VISIBLE
                || mKeyboardView.getVisibility() != View.VISIBLE) {
            return super.dispatchTouchEvent(me);
        }

        final Rect rect = mInputViewRect;
        this.getGlobalVisibleRect(rect);

        // Event coordinates are relative to this view; adding its global left and top makes them
        // comparable with the children's global rectangles.
        final int x = (int)me.getX() + rect.left;
        final int y = (int)me.getY() + rect.top;

        final Rect forwardingRect = mEventForwardingRect;
        mKeyboardView.getGlobalVisibleRect(forwardingRect);
        // Outside a forwarded gesture, touches off the keyboard's visible area take the normal
        // route; during one, every event continues so the gesture's end reaches the strip.
        if (!mIsForwardingEvent && !forwardingRect.contains(x, y)) {
            return super.dispatchTouchEvent(me);
        }

        // The band runs from the keyboard's top edge down mKeyboardTopPadding pixels. Example:
        // keyboard top 1200 and padding 30 forward a DOWN at y 1215 but not one at y 1235.
        final int forwardingLimitY = forwardingRect.top + mKeyboardTopPadding;
        boolean needsForwarding = false;
        // Other actions, such as extra pointers going down, leave needsForwarding false and use
        // normal dispatch.
        switch (me.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (y < forwardingLimitY) {
                mIsForwardingEvent = true;
                needsForwarding = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            needsForwarding = mIsForwardingEvent;
            mIsForwardingEvent = false;
            break;
        case MotionEvent.ACTION_MOVE:
            needsForwarding = mIsForwardingEvent;
            break;
        }
        if (!needsForwarding) {
            return super.dispatchTouchEvent(me);
        }

        final Rect eventReceivingRect = mEventReceivingRect;
        mSuggestionStripView.getGlobalVisibleRect(eventReceivingRect);
        // Converts screen coordinates back into the strip's local space before handing the event
        // over.
        final int newX = x - eventReceivingRect.left;
        final int newY;
        if (y < forwardingLimitY) {
            // Clamp y so that an event is always forwarded to suggestion strip.
            newY = Math.min(y - eventReceivingRect.top, eventReceivingRect.height() - 1);
        } else {
            // Only moves and ups of a forwarded gesture can be below the band; they pass through
            // unclamped and may lie past the strip's bottom. Clamp example: strip top 1100, height
            // 100, y 1215 gives 115, clamped to 99.
            newY = y - eventReceivingRect.top;
        }
        // setLocation changes the event object itself; returning true consumes it so the keyboard
        // never sees a forwarded touch.
        me.setLocation(newX, newY);
        mSuggestionStripView.dispatchTouchEvent(me);
        return true;
    }

    /**
     * Sets the forwarding band height. With the default 0 no DOWN is forwarded, since a touch
     * inside the keyboard rect cannot be above its top edge.
     */
    public void setKeyboardGeometry(int topPadding) {
        mKeyboardTopPadding = topPadding;
    }

    private YhAdsEntry mAdsEntry = null;
    private YhAdsEntry mAdsIconEntry = null;

    /**
     * Supplies the gift-box ad entry and the icon-slot ad entry; while either is null the matching
     * popup features stay off.
     */
    public void setGiftEnv(YhAdsEntry giftentry, YhAdsEntry iconentry) {
        mAdsEntry = giftentry;
        mAdsIconEntry = iconentry;
    }
    /**
     * Safe to call before any popup exists; only a showing popup is dismissed.
     */
    public void closePopup() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Does nothing until initPopupwindow has found mTextLink. The underlined ad title is set only
     * when the link feature is enabled, no purchase is recorded and an ad entry exists, but the
     * click listener is attached in every case.
     */
    private void setQuickmenuTextlink() {
        View v = mTextLink;
        if (v != null) {
        boolean enable = BaseActivity.checkYhLuckyLinkEnable(getContext());
        AdsRecordItem item = new AdsRecordItem();
        boolean buystatus = UpdateVersion.getStatus(getContext());
        if (!buystatus && enable) {
            if (mAdsEntry != null && v instanceof TextView) {
                // getAdsTitle fills item as well as returning the title; the click handler later
                // reports item's package and title. When this branch is skipped, item keeps the
                // values of a new AdsRecordItem.
                String s = mAdsEntry.getAdsTitle(item);
                ((TextView) v).setText(Html.fromHtml("<u>" + s + "</u>"));
                }
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feature check is repeated at click time, so a change made after the
                    // popup opened is honored. Otherwise the online-configured link opens, or a
                    // built-in store search address when that value is null or empty.
                    if (BaseActivity.checkYhLuckyLinkEnable(getContext()) && mAdsEntry != null) {
                        mAdsEntry.setPosition("emojikeyboardlucky_textlink");
                        mAdsEntry.onClickAds();
                        UpdateVersion.onEventClickQuickMenuGiftYhAds(getContext(), "link", item.pkg, item.title);
                    } else {
                        String link = TrackerWrapper.getOnlineKeyValue(getContext(),
                                "emojiboard_show_suggest_more");
                        if (link != null && link.length() > 0) {
                            UpdateVersion.rateDirectBrowser(getContext(), link);
                        } else {
                            UpdateVersion.rateDirectBrowser(getContext(),
                                    "https://play.google.com/store/search?q=pub:ExamplePublisher");
                        }
                        UpdateVersion.onEventClickSuggestMore(getContext(), "quickmenu", "myself");
                    }
                    // The popup closes after either branch runs.
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the popup when none exists, or when gifts are enabled with an ad entry but the
     * current popup lacks the gift item; a recorded purchase cancels any rebuild. The data chosen
     * is 8 items with the gift box, 6 items after purchase, or otherwise 7 items.
     */
    private void initPopupwindow(final View v) {
        boolean enable = BaseActivity.checkYhLuckyEnable(getContext());
        boolean reload = false;
        if (mPopWindow != null && enable && mAdsEntry != null && !mPopWindow.checkGift("icon_giftbox")) {
            reload = true;
        } else if (mPopWindow == null && enable && mAdsEntry != null) {
            reload = true;
        }
        boolean buystatus = UpdateVersion.getStatus(getContext());
        reload = buystatus ? false : reload;
        // Without a rebuild the existing popup and its data are reused as they are.
        if (mPopWindow == null || reload) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindowlayout, null);
            mGridView = (GridView)view.findViewById(R.id.gridview);
            String[][] str_gift = {
                    {
                            "icon_theme_white", getResources().getString(R.string.title_skin_theme)
                    }, {
                            "icon_setting_white", getResources().getString(R.string.title_setting)
                    }, {
                            "icon_theme_color_white", getResources().getString(R.string.title_theme_color)
                    }, {
                            "icon_font_white", getResources().getString(R.string.title_font)
                    }, {
                            "icon_wallpaper_white", getResources().getString(R.string.title_wallpaper)
                    }, {
                            "icon_rate_white", getResources().getString(R.string.title_praise)
                    }, {
                            "icon_giftbox", getResources().getString(R.string.title_giftBox)
                    }, {
                        "emoji_guess","Emoji guess"
                    }
            };
            boolean clneed = false;
            if (clneed) {
                int len = str_gift.length;
                str_gift[len - 1][0] = "cleanmaster_ic";
                str_gift[len - 1][1] = "Clean Master";
            }
            String[][] str_nogift = {
                    {
                            "icon_theme_white", getResources().getString(R.string.title_skin_theme)
                    }, {
                            "icon_setting_white", getResources().getString(R.string.title_setting)
                    }, {
                            "icon_theme_color_white", getResources().getString(R.string.title_theme_color)
                    }, {
                            "icon_font_white", getResources().getString(R.string.title_font)
                    }, {
                            "icon_wallpaper_white", getResources().getString(R.string.title_wallpaper)
                    }, {
                            "icon_rate_white", getResources().getString(R.string.title_praise)
                    }, {"emoji_guess","Emoji guess"}
            };
            if (clneed) {
                int len = str_nogift.length;
                str_nogift[len - 1][0] = "cleanmaster_ic";
                str_nogift[len - 1][1] = "Clean Master";
            }
            String[][] str_pro = {
                    {
                            "icon_theme_white", getResources().getString(R.string.title_skin_theme)
                    }, {
                            "icon_setting_white", getResources().getString(R.string.title_setting)
                    }, {
                            "icon_theme_color_white", getResources().getString(R.string.title_theme_color)
                    }, {
                            "icon_font_white", getResources().getString(R.string.title_font)
                    }, {
                            "icon_wallpaper_white", getResources().getString(R.string.title_wallpaper)
                    }, {
                            "icon_rate_white", getResources().getString(R.string.title_praise)
                    }
            };

            // The new popup replaces the field; the rebuild path does not dismiss the previous
            // instance first.
            mPopWindow = new PopupWindowSet(view);
            if (reload) {
                mPopWindow.setData(str_gift);
            } else if (buystatus) {
                mPopWindow.setData(str_pro);
            } else {
                mPopWindow.setData(str_nogift);
            }
            mPopWindow.setBlackBackground(true);
            // The text link comes from this freshly inflated layout, so it always belongs to the
            // current popup.
            mTextLink = (TextView) view.findViewById(R.id.menu_textlink);
            // set suggest app icon path
            setSuggestAppsIconPath(getContext().getCacheDir() + "/");

            // Touches that land on the entry button report true from the interceptor, so the popup
            // handles them itself; other touches return false and follow the popup's normal
            // handling.
            mPopWindow.setTouchInterceptor(new View.OnTouchListener()  
            {
                @Override
                public boolean onTouch(View view, MotionEvent ev) {
                    return checkInButton(v, view, ev);
                }
            });
        }
        // Missing suggestion icons are requested on every tap, whether or not the popup was
        // rebuilt.
        saveSuggestAppsIcon();

        // The tap toggles the popup; each time it is shown, the icon slot, text link and item
        // listener are applied again.
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            mPopWindow.show(v);
            updateGiftIcon();
            setQuickmenuTextlink();
            setItemClickListener(getContext());
        }

    }

    /**
     * The event is relative to the popup's view, so the popup's screen position is added to
     * compare with the button's screen box. Bounds are strict: with the button at (100,50) sized
     * 40x40 and the popup at (0,0), a touch at (120,70) is inside but (100,70) is outside.
     */
    private boolean checkInButton(View button, View view, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int[] buttonPos = new int[2];
        button.getLocationOnScreen(buttonPos);
        int[] viewPos = new int[2];
        view.getLocationOnScreen(viewPos);
        x += viewPos[0];
        y += viewPos[1];
        int w = button.getWidth();
        int h = button.getHeight();
        if (x > buttonPos[0] && y > buttonPos[1] && x < buttonPos[0] + w && y < buttonPos[1] + h) {
            return true;
        }
        return false;

    }

    /**
     * Replaces the last popup item, the icon slot, with either the ad icon or a random suggested
     * app. Nothing happens while the suggestion list is empty; the 6-item layout has no icon slot.
     */
    private void updateGiftIcon() {
        int n = mSuggestApps.size();
        if (0 < n) {
            // The ad icon takes priority when icon gifts are enabled and no purchase is recorded,
            // but it is still reached only with a non-empty suggestion list.
            if (BaseActivity.checkEnableIconGift(getContext()) && !UpdateVersion.getStatus(getContext())) {
                 initYhGiftIcon();
                return;
            }

            // The chosen index is kept for launcherIconGift; it is set to -1 when the icon file is
            // missing, so a click then uses the default package.
            mCurrentIndex = mRandom.nextInt(n);
            String file = mIconPath + mSuggestApps.get(mCurrentIndex).getPackageName() + ".png";
            if (HttpImgFetchTask.isFileExist(file)) {
                // Only the 7- and 8-item layouts have an icon slot; the data array is edited in
                // place and then re-applied.
                if (mPopWindow != null && mPopWindow.getData().length > 6) {
                    String[][] datas = mPopWindow.getData();
                    datas[datas.length - 1][1] = mSuggestApps.get(mCurrentIndex).getTitle();
                    datas[datas.length - 1][0] = file;
                    mPopWindow.reInitData(datas);
                }
            } else {
                mCurrentIndex = -1;
            }
        }
    }

    /**
     * Positions 0 to 5 are fixed actions. With 8 items, 6 is the gift ad and 7 the icon slot; with
     * 7 items, 6 is the icon slot; with 6 items, nothing more happens. Example: tapping position 6
     * in the 7-item popup opens the icon slot's app.
     */
    private void menuItemClick(View v, int pos) {
        switch (pos) {
        case 0:
            launcherThemeSetting();
            break;
        case 1:
            launchSetting();
            break;
        case 2:
            launcherColorThemeSetting();
            break;
        case 3:
            launcherFontSetting();
            break;
        case 4:
            launcherWallpaperSetting();
            break;
        case 5:
            launcherRate();
            break;
        default:
            break;
        }
        if (mPopWindow.getData().length == 8) {
            switch (pos) {
            case 6:
                launcherGift();
                break;
            case 7:
                launcherIconGift();
                break;
            default:
                break;
            }
        } else if (mPopWindow.getData().length == 7) {
            switch (pos) {
            case 6:
                launcherIconGift();
                break;
            default:
                break;
            }

        }

        if (mPopWindow != null) {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }

            // The tapped cell's title text is used as the analytics label.
            TextView title = (TextView) v.findViewById(R.id.title);
            if (title != null) {
                UpdateVersion.onEventClickQuickMenu(getContext(), title.getText().toString());
            }

        }
    }

    private void setItemClickListener(final Context context) {
        mPopWindow.setOnItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup must tag each cell with its Integer position; the cast and unboxing
                // rely on that.
                int pos = (Integer) v.getTag();
                menuItemClick(v, pos);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as the input
     * method service.
     */
    private void launchSetting() {
        final Context context = getContext();
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens settings, asks the settings fragment helper to switch to the theme pages, and records
     * the same entry event as the quick-entry tap.
     */
    private void launcherThemeSetting() {
        Context context = getContext();
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        SettingsFragment.switchThemeManagerPagesNew(context);
        UpdateVersion.onEventClickSettingEntry(context);
    }

    /**
     * Passes this app's own package to the install helper, which serves as the rate action.
     */
    private void launcherRate() {
        UpdateVersion.install(getContext(), getContext().getPackageName());
    }

    private void launcherThemeColorSetting() {
        SettingsFragment.switchColorThemeSettingNew(getContext());
    }

    private void launcherFontSetting() {
        SettingsFragment.switchFontsettingNew(getContext());
    }

    private void launcherWallpaperSetting() {
        SettingsFragment.switchWallpaperSettingNew(getContext());
    }

    private void launcherColorThemeSetting() {
        SettingsFragment.switchColorThemeSettingNew(getContext());
    }

    /**
     * The position tag is set before the click so the ad module attributes it; getAdsTitle then
     * fills item for the event.
     */
    private void launcherGift() {
        if (mAdsEntry != null) {
            mAdsEntry.setPosition("quickentrygift");
            mAdsEntry.onClickAds();
            AdsRecordItem item = new AdsRecordItem();
            mAdsEntry.getAdsTitle(item);
            UpdateVersion.onEventClickQuickMenuGiftYhAds(getContext(), "icon", item.pkg, item.title);
        }
    }

    /**
     * Puts the current icon ad into the popup's last slot with the label "Popular". A cached icon
     * is applied at once; otherwise a callback applies it once saveAdsIcon finishes the download.
     */
    private void initYhGiftIcon() {
        if (mPopWindow == null || mAdsIconEntry == null) {
            return;
        }
        IAdInfo ads = mAdsIconEntry.getCurrentAds();
        if (ads != null) {
            mAdsIconEntry.setAdsIconPath(getContext().getCacheDir() + "/");
            String file = mAdsIconEntry.getAdsIconPath() + ads.getPackageName() + ".png";

            if (!HttpImgFetchTask.isFileExist(file)) {
                mAdsIconEntry.setFetchAdsIconCb(new AdsImgFetchTask.OnGetFinishListener() {
                    @Override
                    public void onFinish(IAdInfo ads) {
                        String file = mAdsIconEntry.getAdsIconPath() + ads.getPackageName() + ".png";
                        // The callback reads mPopWindow when the download finishes, so it edits
                        // whichever popup is current at that moment.
                        String[][] datas = mPopWindow.getData();
                        datas[datas.length - 1][1] = "Popular";
                        datas[datas.length - 1][0] = file;
                        mPopWindow.reInitData(datas);
                    }
                });
                mAdsIconEntry.saveAdsIcon(ads);
                return;
            } else {
                String[][] datas = mPopWindow.getData();
                datas[datas.length - 1][1] = "Popular";
                datas[datas.length - 1][0] = file;

                mPopWindow.reInitData(datas);
            }
        }
    }

    /**
     * With icon gifts enabled and no purchase, the click goes to the icon ad. Otherwise a built-in
     * default package is used, replaced by the randomly chosen suggestion when the list is
     * non-empty and the index is not -1. An installed package is launched; a missing one goes to
     * the install helper.
     */
    private void launcherIconGift() {
        if (BaseActivity.checkEnableIconGift(getContext()) && !UpdateVersion.getStatus(getContext())) {
            if (mAdsIconEntry != null) {
                mAdsIconEntry.setPosition("emojikeyboardicon");
                mAdsIconEntry.onClickAds();
                AdsRecordItem item = new AdsRecordItem();
                mAdsIconEntry.getAdsTitle(item);
                UpdateVersion.onEventClickQuickMenuIconYhAds(getContext(), "icon", item.pkg, item.title);
            }
        } else {
            String pkg = "com.barleygame.guessemoji";
            boolean clneed = false;
            if (clneed) {
                pkg = "com.cleanmaster.mguard&referrer=utm_source%3DYOUR_REFERRER_ID";
            } else {
                int n = mSuggestApps.size();
                if (0 < n && mCurrentIndex >= 0) {
                    pkg = mSuggestApps.get(mCurrentIndex).mPkg;
                }
            }
            if (UpdateVersion.checkApkExist(getContext(), pkg)) {
                switchMainLauncher(getContext(), pkg);
            } else {
                UpdateVersion.install(getContext(), pkg);
            }
        }
    }

    /**
     * Builds an explicit MAIN/LAUNCHER intent aimed at the package's launch activity class, or
     * returns null when the package has no launch intent.
     */
    public Intent getIntent(Context context, final String pkg) {
        String mainActivity = "";
        Intent intent = null;
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (null != launchIntent) {
            if (null != launchIntent.getComponent())
                mainActivity = launchIntent.getComponent().getClassName();

            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final ComponentName cn = new ComponentName(pkg, mainActivity);
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Replaces the intent's flags with RESET_TASK_IF_NEEDED plus NEW_TASK; any exception from
     * starting the activity is caught and ignored, so a failed launch has no visible effect.
     */
    private void switchMainLauncher(Context context, String pkg) {
        try {
            Intent localIntent = getIntent(context, pkg);
            if (localIntent != null) {
                localIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(localIntent);
            }
        } catch (Exception e) {
        }
    }

    // =========get random suggest app icon=============//
    private Random mRandom = new Random();
    /**
     * Index into mSuggestApps chosen by updateGiftIcon, or -1 when its icon file is missing. It
     * starts at 0, so before any pick the first suggested app is used.
     */
    private int mCurrentIndex = 0;
    /**
     * Empty until the first popup build sets the cache directory; until then a built path is just
     * the file name.
     */
    private String mIconPath = "";

    private void setSuggestAppsIconPath(final String val) {
        mIconPath = val;
    }

    /**
     * Returns null when the file is missing. A zero-length file is deleted and null returned; any
     * exception is printed and null returned.
     */
    private Drawable getDrawable(Context context, String filename) {
        Drawable draw = null;
        try {
            File file = new File(filename);
            if (!file.exists()) {
                return draw;
            }
            if (file.length() > 0) {
                draw = new BitmapDrawable(context.getResources(), file.toString());
            } else {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return draw;
    }

    /**
     * Static and shared by every instance; onFinishInflate and refreshSuggestApps clear and refill
     * it.
     */
    private static ArrayList<SuggestAppInfo> mSuggestApps = new ArrayList<SuggestAppInfo>();

    /**
     * Loads the cached icon for the app from mIconPath; returns null for a null info or a missing
     * or empty file.
     */
    public Drawable getAdsIcon(SuggestAppInfo info) {
        if (info != null) {
            return getDrawable(getContext(), mIconPath + info.getPackageName() + ".png");
        } else {
            return null;
        }
    }

    /**
     * Handed to each icon fetch task; it stays null unless setFetchAdsIconCb was called first.
     */
    private HttpImgFetchTask.OnGetFinishListener mFetchAdsIconListener = null;

    public void setFetchAdsIconCb(HttpImgFetchTask.OnGetFinishListener l) {
        mFetchAdsIconListener = l;
    }

    /**
     * Starts a background download of the app's icon URL into mIconPath only when the target file
     * is absent; an executor failure is logged and no icon is fetched.
     */
    private void fetchIconTask(SuggestAppInfo item) {
        String pkg = item.getPackageName();
        String fileUrl = item.getIconUrl();

        String file = mIconPath + pkg + ".png";
        if (!HttpImgFetchTask.isFileExist(file)) {
            HttpImgFetchTask task = new HttpImgFetchTask(item, mIconPath);
            task.setOnFinish(mFetchAdsIconListener);
            try {
                com.lantavel.yhadsmodule.ads.AsyncTasks.safeExecuteOnExecutor(task, new String[] {
                    fileUrl
                });
            } catch (Exception e) {
                Log.d("AdViewController", "Error executing HttpImgFetchTask", e);
            }
        }
    }

    /**
     * Requests each suggested app's icon that is not yet cached; an empty list does no work.
     */
    private void saveSuggestAppsIcon() {
        for (int i = 0; i < mSuggestApps.size(); i++) {
            String file = mIconPath + mSuggestApps.get(i).getPackageName() + ".png";
            if (!HttpImgFetchTask.isFileExist(file)) {
                fetchIconTask(mSuggestApps.get(i));
            }
        }
    }

    // ===========end suggest app icon=============//
}

/*
 * Robolectric test that clicks every row of the settings home list and checks the screen each row
 * starts, in list order. The row count must match the expected list exactly.
 */
package com.android.inputmethod.latin.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        String[] screens = { WrapThemeTab.class.getName(), ThemeActivity.class.getName(),
                "com.android.keyboard.setting.ThemeColorPagesViewer",
                "com.android.keyboard.setting.FontsettingPagesViewer",
                "com.android.keyboard.setting.WallpaperPagesViewer",
                "com.android.keyboard.settinglist.Theme2PagesViewer",
                "com.android.keyboard.settinglist.Fontsetting2PagesViewer",
                DebugSettingsActivity.class.getName() };
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an activity missing from the manifest throws, so
        // each target must be declared.
        shadowOf(app).checkActivities(true);
        Activity home = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(android.R.id.list);
        assertEquals(screens.length, list.getCount());
        for (int i = 0; i < screens.length; i++) {
            // getChildAt(i) needs every row laid out, so all eight rows must fit on screen; the
            // clicked position selects screens[i].
            list.performItemClick(list.getChildAt(i), i, i);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getClassName());
        }
    }
}

/*
 * Robolectric tests for the debug settings screen: it opens on its single preference fragment, and
 * its hide checkbox writes the flag that the input view reads when it is created. The second test
 * checks that the activity accepts only its own fragment class by name.
 */
package com.android.inputmethod.latin.settings;

import static org.junit.Assert.*;

import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.crazystudio.emoji.kitkat.more.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingsActivityTest {

    private static int entryVisibility() {
        // Builds a new service and view on every call, so the hide flag is read again after the
        // checkbox changes it.
        View input = Robolectric.buildService(LatinIME.class).create().get().onCreateInputView();
        return input.findViewById(R.id.theme_entry_parent).getVisibility();
    }

    @Test
    public void opensOnDebugSettingsAndHidesThemeEntry() {
        DebugSettingsActivity activity = Robolectric.buildActivity(DebugSettingsActivity.class).setup().get();
        // Idling lets the fragment attach before the fragment manager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Debug settings", activity.getTitle().toString());
        assertFalse(activity.hasHeaders());
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof DebugSettings);

        assertEquals(View.VISIBLE, entryVisibility());
        CheckBoxPreference hide = (CheckBoxPreference) fragment.findPreference("pref_key_hide_themesetting");
        // Clicking the checkbox toggles it and saves the new value to the default preferences,
        // which the next view creation reads.
        hide.performClick(fragment.getPreferenceScreen());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("pref_key_hide_themesetting", false));
        assertEquals(View.GONE, entryVisibility());
    }

    @Test
    public void foreignFragmentIsRefused() {
        // Only built, not set up, since isValidFragment needs no window; a null name is refused
        // like any other unknown class.
        DebugSettingsActivity activity = Robolectric.buildActivity(DebugSettingsActivity.class).get();
        assertTrue(activity.isValidFragment(DebugSettings.class.getName()));
        assertFalse(activity.isValidFragment("com.example.EvilFragment"));
        assertFalse(activity.isValidFragment(null));
    }
}

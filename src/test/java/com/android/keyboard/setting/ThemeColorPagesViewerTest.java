/*
 * Robolectric tests of the colour theme screen, opened through the settings fragment's launcher so
 * it gets the real start intent. Page 0 holds the colour theme grid and a preview grid of keyboard
 * themes, and page 1 the per-element colour grid; taps on them write colour strings, names and a
 * reset flag to the default preferences. Online themes come from four system properties, which
 * tearDown removes so they don't reach later tests. Custom colours go through the picker dialog,
 * driven by pickRed.
 */
package com.android.keyboard.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.android.inputmethod.latin.settings.SettingsFragment;
import com.android.keyboard.baseitem.BaseAppItem;
import com.android.keyboard.baseitem.ColorThemeEle;
import com.android.keyboard.theme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorPagesViewerTest {
	private Application app;
	private SharedPreferences prefs;
	private ThemeColorPagesViewer activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@After
	public void tearDown() {
		// All four online theme slots are cleared whether or not a test set them.
		for (int i = 0; i < 4; i++)
			System.clearProperty("umeng.online_color_themes" + i);
	}

	private void start() {
		// Replaying the intent the fragment started gives the screen the extras the app itself
		// passes.
		SettingsFragment.switchColorThemeSettingNew(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		activity = Robolectric.buildActivity(ThemeColorPagesViewer.class, intent).setup().get();
	}

	private GridView grid(int page, int id) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.theme_viewpager);
		return (GridView) pager.getChildAt(page).findViewById(id);
	}

	private void click(GridView g, int position) {
		// Clicking a child view needs the grid laid out; idling the main looper then runs work the
		// click posted.
		g.performItemClick(g.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String names() {
		StringBuilder b = new StringBuilder();
		// Names in list order, each followed by a comma, so the built-in list reads "Custom
		// Color,Pink,Purple,Blue,Deep Pink,".
		for (ColorThemeEle e : activity.mThemesList)
			b.append(e.getName()).append(',');
		return b.toString();
	}

	// Picks the colour with the dialog's red bar and presses OK.
	private void pickRed() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's fifth child is taken as the red bar; with it at 255 and OK pressed, the
		// tests expect "#ffff0000".
		SeekBar red = (SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(4);
		red.setProgress(255);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int swatch(GridView g, int position) {
		// Reads the colour painted on the cell's swatch; the cast fails unless the background is a
		// ShapeDrawable.
		return ((ShapeDrawable) g.getChildAt(position).findViewById(R.id.theme_preview_color)
				.getBackground()).getPaint().getColor();
	}

	@Test
	public void tapColorThemeSavesItsColors() {
		// A faked installed theme package is expected among the previews.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.lantavel.themestudio.cutechicken";
		shadowOf(app.getPackageManager()).installPackage(pi);
		start();
		assertEquals("Custom Color,Pink,Purple,Blue,Deep Pink,", names());
		// 12 built-in previews plus the one installed theme package, in table order
		GridView preview = grid(0, R.id.gridviewpreview);
		assertEquals(13, preview.getAdapter().getCount());
		// Position 8 shows the installed package takes its table slot rather than being appended
		// after the built-ins.
		assertEquals("Cute Chicken", ((BaseAppItem) preview.getAdapter().getItem(8)).getName());

		// Position 2 is Purple in the names list, so the tap saves Purple's name, index and
		// colours, sets the reset flag and logs an event.
		click(grid(0, R.id.gridview), 2);
		assertEquals("Purple", prefs.getString("pref_theme_color_name", ""));
		assertEquals(2, prefs.getInt("pref_theme_color_name_index", 0));
		assertEquals("#ff9d85be", prefs.getString("pref_theme_keyboard_bg", ""));
		assertEquals("#00000000", prefs.getString("pref_theme_preview_text_color", ""));
		assertTrue(prefs.getBoolean("pref_theme_theme_reset_flag", false));
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString()
				.contains("onEvent event_click_color_theme_switch {name=Purple}"));
	}

	@Test
	public void onlineThemesGoInFrontAndBadEntryEndsTheScan() {
		// A template with every colour field filled; the "Bad" entry lacks them all.
		String t = "{\"name\":\"%s\",\"keyboardbgcolor\":\"#ff000000\",\"keybgcolor\":\"#00000000\","
				+ "\"keytextcolor\":\"#00000000\",\"keysuggestbgcolor\":\"#00000000\",\"keysuggesttextcolor\":\"#00000000\","
				+ "\"keypreviewbgcolor\":\"#00000000\",\"keypreviewtextcolor\":\"#00000000\"}";
		System.setProperty("umeng.online_color_themes0", "{\"colorthemes\":["
				+ String.format(t, "A") + "," + String.format(t, "B") + "]}");
		System.setProperty("umeng.online_color_themes1",
				"{\"colorthemes\":[" + String.format(t, "C") + "]}");
		System.setProperty("umeng.online_color_themes2", "{\"colorthemes\":["
				+ String.format(t, "D") + ",{\"name\":\"Bad\"}]}");
		System.setProperty("umeng.online_color_themes3",
				"{\"colorthemes\":[" + String.format(t, "E") + "]}");
		start();
		// Later slots come first while order within a slot is kept, so D leads, then C, then A and
		// B; the malformed entry after D ends the reading, so E never appears.
		assertEquals("Custom Color,D,C,A,B,Pink,Purple,Blue,Deep Pink,", names());
	}

	@Test
	public void customColorIsKeptAndShownOnDismiss() {
		start();
		GridView g = grid(0, R.id.gridview);
		// Position 0 is Custom Color, whose tap opens the picker dialog.
		click(g, 0);
		pickRed();
		// The picked colour is saved as the active background and under the custom key, and also
		// updates the list's first entry and its swatch.
		assertEquals("#ffff0000", prefs.getString("pref_theme_keyboard_bg", ""));
		assertEquals("#ffff0000", prefs.getString("pref_theme_custom_keyboard_bg", ""));
		assertEquals("#ffff0000", activity.mThemesList.get(0).getKeyboardBgColor());
		assertTrue(prefs.getBoolean("pref_theme_theme_reset_flag", false));
		assertEquals(0xffff0000, swatch(g, 0));
	}

	@Test
	public void previewTapReappliesStoredColorTheme() {
		start();
		click(grid(0, R.id.gridview), 2);
		// Overwriting Purple's background and clearing the flag makes the preview tap's re-apply
		// visible.
		prefs.edit().putString("pref_theme_keyboard_bg", "#ff123456")
				.putBoolean("pref_theme_theme_reset_flag", false).commit();
		GridView preview = grid(0, R.id.gridviewpreview);
		click(preview, 1);
		// The preview tap stores that preview's id and re-applies the colour theme at the stored
		// index, restoring Purple's background and the flag.
		assertEquals("23", prefs.getString(ThemeColorPagesViewer.PKG_THEME_SELECT, ""));
		assertTrue(prefs.getBoolean("pref_theme_theme_reset_flag", false));
		assertEquals("#ff9d85be", prefs.getString("pref_theme_keyboard_bg", ""));
		// an index beyond the list (fewer online themes now) re-applies nothing
		prefs.edit().putInt("pref_theme_color_name_index", 9)
				.putString("pref_theme_keyboard_bg", "#ff123456").commit();
		click(preview, 0);
		// Index 9 is past the five-entry list, so the background keeps the value written above.
		assertEquals("28", prefs.getString(ThemeColorPagesViewer.PKG_THEME_SELECT, ""));
		assertEquals("#ff123456", prefs.getString("pref_theme_keyboard_bg", ""));
	}

	@Test
	public void advancedElementShowsChosenColor() {
		start();
		GridView g = grid(1, R.id.gridview);
		// The elements page lists five entries; a picked colour goes to that element's own key and
		// its swatch.
		assertEquals(5, g.getAdapter().getCount());
		click(g, 1);
		pickRed();
		assertEquals("#ffff0000", prefs.getString("pref_theme_key_background_color", ""));
		assertEquals(0xffff0000, swatch(g, 1));
	}

	@Test
	public void resetMenuClearsColors() {
		start();
		click(grid(0, R.id.gridview), 1);
		// The reset item must be in the options menu; clickMenuItem returns true when the activity
		// handled it.
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.reset_colors));
		assertTrue(shadowOf(activity).clickMenuItem(R.id.reset_colors));
		assertEquals("#00000000", prefs.getString("pref_theme_keyboard_bg", ""));
		// The name is stored as empty rather than removed, since a missing key would return "x".
		assertEquals("", prefs.getString("pref_theme_color_name", "x"));
	}
}

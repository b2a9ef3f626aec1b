/*
 * Tests that choices made on the settings screen reach MainActivity after the screen returns. Each
 * test starts main, opens SettingsActivity from the intent that main started for a result, and
 * changes preference widgets directly. It then presses back and delivers the result to main before
 * checking the neck view, the requested orientation or the tutorial. The order of back press,
 * result delivery and assertion is required, because main only reads the new values when the
 * result arrives.
 */
package com.calretro.mapleviolin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;
import java.util.HashSet;

/** The settings screen, and switching a tutorial back on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void tutorialsAlreadySeen() {
        // Both tutorials are marked as seen and committed synchronously, so no showcase opens
        // before the settings button is pressed. The switching-the-intro-back-on test relies on
        // this starting state.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_firstRun", false).putBoolean("pref_firstRunSongSelect", false).commit();
    }

    private static SettingsActivity openSettings(MainActivity main) {
        Host.press(main.findViewById(R.id.button_settings));
        // peekNextStartedActivityForResult leaves the intent queued and only reads it to build the
        // settings screen.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void labelNoteAndGuidelineChoicesReachTheNeck() {
        MainActivity main = Host.startMain();
        // A song is chosen so that note labels are drawn on the neck.
        Host.chooseSong(main, 2);
        SettingsActivity settings = openSettings(main);
        ((ListPreference) settings.findPreference("label_type")).setValue("1");
        ((ListPreference) settings.findPreference("note_type")).setValue("1");
        ((MultiSelectListPreference) settings.findPreference("pref_guidelines")).setValues(new HashSet<>(Arrays.asList("5", "7")));
        // The back press finishes the settings screen, and returnResult passes its result on to
        // main, which then applies the new preferences.
        settings.onBackPressed();
        Host.returnResult(main, settings);

        MultitouchView neck = main.violinView;
        assertEquals(1, neck.labelType);
        // NOTE_NAMES is read through reflection. With note_type "1", MIDI 62 is named "Re4".
        assertEquals("Re4", ((SparseArray<?>) Host.field(neck, "NOTE_NAMES")).get(62));
        // The array is cloned before sorting, so the view's own selection order is left untouched.
        int[] guidelines = neck.guidelinesSelected.clone();
        Arrays.sort(guidelines);
        assertArrayEquals(new int[]{5, 7}, guidelines);

        ShadowLegacyCanvas drawn = Host.draw(neck);
        // The last text drawn on the neck is the label of the note, here "Re4".
        assertEquals("Re4", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
    }

    @Test
    public void switchingLandscapeOffRequestsReverseLandscapeAndKeepsItOnRestart() {
        MainActivity main = Host.startMain();
        SettingsActivity settings = openSettings(main);
        ((CheckBoxPreference) settings.findPreference("isLandscape")).setChecked(false);
        settings.onBackPressed();
        Host.returnResult(main, settings);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, main.getRequestedOrientation());

        // The stored orientation is asked for in onCreate, before the window is laid out.
        ActivityController<MainActivity> restart = Robolectric.buildActivity(MainActivity.class).create();
        // The reverse orientation is requested during create(), before start or any layout.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, restart.get().getRequestedOrientation());
        MainActivity restarted = restart.start().postCreate(null).resume().visible().get();
        // Reporting the samples loaded does not reset the orientation taken from the stored
        // setting.
        Host.reportSamplesLoaded(restarted, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, restarted.getRequestedOrientation());
    }

    @Test
    public void switchingTheIntroBackOnShowsItOnReturn() {
        MainActivity main = Host.startMain();
        SettingsActivity settings = openSettings(main);
        ((CheckBoxPreference) settings.findPreference("pref_firstRun")).setChecked(true);
        settings.onBackPressed();
        Host.returnResult(main, settings);
        assertNotNull(Host.showcase(main));
    }
}

/*
 * Tests the tuner screen. It feeds a tone and lets the grid view redraw until it settles on a
 * cord, then checks the note name, the cents offset and the pegbox picture. Every test stores its
 * ActivityController in the tuner field, and @After pauses it. awaitCord runs a frame on each poll
 * until the grid reports the cord with a mean within 60 of the current points.
 * TunerActivity.autoOn is a static field, so its value carries over to later tests in the same
 * JVM.
 */
package com.calretro.mapleviolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tuner. */
@RunWith(RobolectricTestRunner.class)
public class TunerTest {

    private ActivityController<TunerActivity> tuner;

    @After
    public void stopCapture() {
        tuner.pause();
    }

    private TunerActivity openTunerFrom(MainActivity main) {
        // Opening the tuner from main means the back press can return its result to main.
        Host.press(main.findViewById(R.id.button_tuner));
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        tuner = Robolectric.buildActivity(TunerActivity.class, intent).setup();
        return tuner.get();
    }

    /** Lets the views redraw until the grid shows the cord. */
    private static void awaitCord(TunerActivity activity, int cord) {
        TunerGridMView grid = (TunerGridMView) activity.findViewById(R.id.tuner_grid);
        Host.await(() -> {
            Host.frame(activity);
            // The grid is redrawn on every poll until it shows the cord and the mean lies within
            // 60 of the current points.
            return grid.currentCord == cord && Math.abs(grid.centsRefMean - grid.currentPoints) < 60;
        });
    }

    private static int pegbox(Activity activity) {
        // The pegbox drawable is identified by the resource id it was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.pegbox)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFourFortyHertzSineShowsTheACordInTuneAndBackReturnsTheInstrument() {
        // Only this test starts MainActivity, so only it marks the Intro as seen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_firstRun", false).commit();
        MainActivity main = Host.startMain();
        // 440 Hz is A4, which the tuner puts on cord 2.
        Host.feedMicrophone(440);
        TunerActivity activity = openTunerFrom(main);
        awaitCord(activity, 2);
        TunerGridMView grid = (TunerGridMView) activity.findViewById(R.id.tuner_grid);
        assertEquals("A", grid.currentNote);
        // The offset must be 0 within a tolerance of 3.
        assertEquals(0, grid.centsRefMean - grid.currentPoints, 3);
        assertEquals(R.drawable.pegbox_2, pegbox(activity));

        activity.onBackPressed();
        // The back press returns instrument 0, which main takes over.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra(MainActivity.INSTRUMENT, -1));
        Host.returnResult(main, activity);
        assertEquals(0, main.violinView.currentInstrument.getmINSTRUMENT());
    }

    @Test
    public void aSharpDShowsTheDCordAndPositiveCents() {
        // This tone is 680 cents below A4. D4 is 700 cents below A4, so the tone is 20 cents sharp
        // of D4.
        Host.feedMicrophone(440 * Math.pow(2, -680 / 1200.0));
        // The tuner is built on its own, with no MainActivity and no intent.
        tuner = Robolectric.buildActivity(TunerActivity.class).setup();
        awaitCord(tuner.get(), 1);
        TunerGridMView grid = (TunerGridMView) tuner.get().findViewById(R.id.tuner_grid);
        assertEquals("D", grid.currentNote);
        assertEquals(20, grid.centsRefMean - grid.currentPoints, 3);
        assertEquals(R.drawable.pegbox_1, pegbox(tuner.get()));
    }

    @Test
    public void aCordChosenByHandTurnsAutoOffAndHoldsThatCord() {
        Host.feedMicrophone(440);
        tuner = Robolectric.buildActivity(TunerActivity.class).setup();
        // Choosing cord 3 by hand turns auto off and keeps cord 3, even with 440 Hz playing.
        tuner.get().findViewById(R.id.tuner_cord_3).performClick();
        assertFalse(TunerActivity.autoOn);
        assertEquals(R.drawable.pegbox_3, pegbox(tuner.get()));
        TunerGridMView grid = (TunerGridMView) tuner.get().findViewById(R.id.tuner_grid);
        Host.await(() -> {
            Host.frame(tuner.get());
            // A non-zero mean shows that a reading has reached the grid.
            return grid.centsRefMean != 0;
        });
        assertEquals(3, grid.currentCord);
        assertEquals("E", grid.currentNote);

        tuner.get().findViewById(R.id.tuner_auto).performClick();
        // With auto back on, the 440 Hz tone moves the grid to cord 2. autoOn is left true for
        // later tests.
        assertTrue(TunerActivity.autoOn);
        awaitCord(tuner.get(), 2);
    }

    @Test
    public void aNewInstrumentAfterLayoutRescalesTheGridAndAnEmptyHeaderIsLaidOut() {
        tuner = Robolectric.buildActivity(TunerActivity.class).setup();
        TunerGridMView grid = (TunerGridMView) tuner.get().findViewById(R.id.tuner_grid);
        // Instrument 4 is set after layout, and updateGridInstrValues recomputes the scale from
        // the current width.
        grid.currentMViewInstrument = new MapleViolinAttributes(4);
        grid.updateGridInstrValues();
        assertEquals(grid.getWidth() / (grid.X_GRID_DIV + grid.X_EXTRA_DIV), grid.xDivScale);

        View info = tuner.get().findViewById(R.id.tuner_info);
        // This lays out the header with a height of 0. There is no assertion, so the test passes
        // as long as nothing is thrown.
        info.layout(0, 0, info.getWidth(), 0);
    }
}

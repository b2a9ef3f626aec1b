/*
 * Tests the start of MainActivity: the loading dialog, the landscape request, the Intro tutorial,
 * the back-to-exit gesture, the ad space height and the showcase drawing. No preferences are set
 * before the tests, so the Intro tutorial is still unseen and appears on start. The first test
 * drives the activity by hand, granting the microphone and reporting the samples loaded, while the
 * others use Host.startMain. The last test uses MapleViolinShowcaseView without starting any
 * activity.
 */
package com.calretro.mapleviolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start, the Intro tutorial, the exit gesture and the ad space. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheNeckAfterTheSamplesLoad() {
        // The microphone is granted so MainActivity does not hand over to the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment loading = (DialogFragment) Host.loadingDialog(main);
        assertNotNull(loading);
        // The loading dialog is open until the samples are reported loaded.
        assertTrue(loading.getDialog().isShowing());

        Host.reportSamplesLoaded(main, 0);

        // After the report the dialog is gone and the neck is ready to draw.
        assertNull(Host.loadingDialog(main));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertTrue(main.violinView.readyToDraw);
        ImageView background = (ImageView) main.findViewById(R.id.vbackground_iv);
        // The background bitmap is sized to the width of its ImageView.
        assertEquals(background.getWidth(), ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        // With no song chosen, the title reads "Free play".
        assertEquals("Free play", ((TextView) main.findViewById(R.id.SongTitle_textView)).getText().toString());
    }

    @Test
    public void introTutorialStepsThroughTheButtonsAndEndsWithClose() {
        MainActivity main = Host.startMain();
        // After five "Next" screens the pizzicato marker is visible.
        for (int step = 0; step < 5; step++) assertEquals("Next", Host.nextTutorialStep(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pizzicato_position).getVisibility());

        assertEquals("Next", Host.nextTutorialStep(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tutorial_finger_iv).getVisibility());
        // pref_firstRun is already stored as false before the last screen is closed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("pref_firstRun", true));

        assertEquals("Close", Host.nextTutorialStep(main));
        assertNull(Host.showcase(main));
        // Closing hides the tutorial finger again.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tutorial_finger_iv).getVisibility());
    }

    @Test
    public void backThreeTimesQuicklyExitsWhileASlowPressOnlyShowsTheToast() {
        MainActivity main = Host.startMain();
        main.onBackPressed();
        main.onBackPressed();
        // Moving the previous press 3 s (3,000,000,000 ns) into the past makes the third press
        // slow, so it only shows the toast.
        main.previousBackpressed = System.nanoTime() - 3_000_000_000L;
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());

        // A press straight after the slow one finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adSpaceTakesTheBannerHeight() {
        MainActivity main = Host.startMain();
        // 800 dp wide at density 1 gets the 90 dp leaderboard.
        assertEquals(90, main.findViewById(R.id.adSpace).getHeight());
        // The background behind the ad takes the same 90-pixel height as the ad.
        assertEquals(90, main.findViewById(R.id.adSpaceBackground).getHeight());
    }

    @Test
    public void theTutorialClingIsDrawnCentredOnTheShowcasedPoint() {
        MapleViolinShowcaseView drawer = new MapleViolinShowcaseView(RuntimeEnvironment.getApplication().getResources(), null, 60);
        // The showcase is drawn on a 400×300 bitmap at (200, 100) with scale 1.
        drawer.drawShowcase(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 200, 100, 1);
        Rect bounds = drawer.showcaseDrawable.getBounds();
        assertEquals(drawer.getShowcaseWidth(), bounds.width());
        // The drawable's bounds are as wide as the showcase and centred on (200, 100).
        assertEquals(200, bounds.centerX());
        assertEquals(100, bounds.centerY());
    }
}

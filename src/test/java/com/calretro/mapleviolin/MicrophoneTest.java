/*
 * Tests microphone permission handling, audio mode and the audio-mode tutorial under Robolectric.
 * The permission tests follow the intent that MainActivity hands to PermissionActivity and the
 * intent that comes back. The audio tests first set the frequency the microphone will hear, then
 * switch audio mode on with the hand-microphone button and watch the neck view's fields. The test
 * body starts main and stores it in the shared field, and @After pauses it after each test.
 * frequency() turns a MIDI note into the hertz value that the microphone is fed.
 */
package com.calretro.mapleviolin;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The microphone permission, audio mode and the AudioMode tutorial. */
@RunWith(RobolectricTestRunner.class)
public class MicrophoneTest {

    /**
     * Position of "Twinkle, Twinkle, Little Star" in the song list, the same index SongTest
     * checks.
     */
    private static final int TWINKLE = 2;
    private MainActivity main;

    @Before
    public void tutorialsAlreadySeen() {
        // Both flags are set to false so the Intro and SongSelect showcases do not cover the
        // buttons. The audio-mode tutorial flag is left unset, so that tutorial can still appear.
        // commit() writes synchronously, so the values are stored before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_firstRun", false).putBoolean("pref_firstRunSongSelect", false).commit();
    }

    @After
    public void stopCapture() {
        // Only tests that started MainActivity through Host pause it here.
        if (main != null) main.onPause();
    }

    private static double frequency(int midi) {
        // Equal temperament around A4: MIDI 69 gives 440 Hz, 62 gives 440·2^(-7/12) ≈ 293.7 Hz and
        // 48 gives ≈ 130.8 Hz.
        return 440 * Math.pow(2, (midi - 69) / 12.0);
    }

    @Test
    public void withoutTheMicrophoneThePermissionScreenAsksAndGrantingBringsMainBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Without RECORD_AUDIO, MainActivity must give up and pass control to the permission
        // screen.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // The "origin" extra is added so the test can check that it survives the round trip
        // through PermissionActivity.
        Intent launch = new Intent(app, MainActivity.class).putExtra("origin", "launcher");
        MainActivity denied = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // MainActivity is already finishing by the end of setup() when the permission is denied.
        assertTrue(denied.isFinishing());
        // The start of PermissionActivity is only looked for after the samples are reported
        // loaded.
        Host.reportSamplesLoaded(denied, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is read once.
        Intent handedOver = shadowOf(denied).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), handedOver.getComponent().getClassName());

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, handedOver).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        // Exactly one permission is requested, and it is RECORD_AUDIO.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // The permission is granted in the shadow before the callback runs, so any check the
        // activity makes agrees with the GRANTED result passed below.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent back = shadowOf(permission).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The relaunched MainActivity keeps the extra that the original launch carried.
        assertEquals("launcher", back.getStringExtra("origin"));
        assertTrue(permission.isFinishing());
    }

    @Test
    public void refusingTheMicrophoneOnlyClosesThePermissionScreen() {
        // Built without an intent, so no "origin" extra is present to pass on.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The last screen started is still the system's permission request, not MainActivity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(permission).getNextStartedActivity().getAction());
        // Refusal finishes the permission screen without starting anything new.
        assertTrue(permission.isFinishing());
    }

    @Test
    public void audioModeSparksTheHeardNoteAndAdvancesOnlyOnTheExpectedOne() throws InterruptedException {
        main = Host.startMain();
        Host.chooseSong(main, TWINKLE);
        // D4 (MIDI 62) is fed before audio mode starts, so the first sound captured is the song's
        // first expected note.
        Host.feedMicrophone(frequency(62));
        // The heard note moves the song on the main thread, so the step waits for its looper.
        View microphone = main.findViewById(R.id.button_hand_microphone);
        Host.touch(microphone, ACTION_DOWN, new float[]{1, 1});
        Host.touch(microphone, ACTION_UP, new float[]{1, 1});
        // Polls at most 400 times for the spark to show note 62, so a note that never arrives ends
        // the loop instead of hanging the test.
        for (int i = 0; i < 400 && main.violinView.sparkAudio.note != 62; i++) Host.sleep();
        Thread.sleep(50);
        // Even after the extra 50 ms sleep the step is still 1, because the advance waits on the
        // main looper, which only Host.await drains below.
        assertEquals(1, main.violinView.actualStep);
        assertTrue(main.violinView.audioMode);
        // Auto mode cannot be chosen while audio mode is on.
        assertFalse(main.findViewById(R.id.button_auto).isEnabled());
        assertEquals(main.getString(R.string.toast_silentroom_for_audiomode), ShadowToast.getTextOfLatestToast());

        // D4 is heard: steps 1 and 2 expect it, step 3 expects A4 and waits.
        Host.await(() -> main.violinView.actualStep == 3 && !main.violinView.sparkNotesCordPos.isEmpty());
        // The heard D4 sparks on cord index 1, the same index the tuner uses for its D cord.
        assertEquals(Arrays.asList(1), main.violinView.sparkNotesCordPos);
        // MIDI 69 is A4, the note step 3 waits for.
        assertEquals(Arrays.asList(69), main.violinView.nextNotes);
        // Step 3 is the first of two equal steps.
        assertEquals("X2", Host.draw(main.violinView).getDrawnTextEvent(0).text);

        Host.press(main.findViewById(R.id.button_hand_microphone));
        // Pressing the button again leaves audio mode, clears the sparks and keeps the song at the
        // step it reached.
        assertFalse(main.violinView.audioMode);
        assertTrue(main.violinView.sparkNotes.isEmpty());
        assertEquals(3, main.violinView.actualStep);
    }

    @Test
    public void aNoteBelowTheLowestCordSetsTheLowMarker() {
        main = Host.startMain();
        // MIDI 48 (≈130.8 Hz) is fed so the heard note sits under every cord.
        Host.feedMicrophone(frequency(48));
        Host.press(main.findViewById(R.id.button_hand_microphone));
        // A sparkStatus of 1 is the low marker. It is set off the main thread, so the test waits
        // for it.
        Host.await(() -> main.violinView.sparkStatus == 1);
        Host.press(main.findViewById(R.id.button_hand_microphone));
        // Leaving audio mode resets the marker to 0.
        assertEquals(0, main.violinView.sparkStatus);
    }

    @Test
    public void audioModeTutorialShowsOnce() {
        main = Host.startMain();
        // 0 Hz keeps any heard note from changing state while the tutorial is stepped through.
        Host.feedMicrophone(0);
        Host.press(main.findViewById(R.id.button_hand_microphone));
        // The audio-mode tutorial has five screens: four that end with "Next" and a last one that
        // ends with "Close".
        for (int step = 0; step < 4; step++) assertEquals("Next", Host.nextTutorialStep(main));
        assertEquals("Close", Host.nextTutorialStep(main));
        assertNull(Host.showcase(main));

        // Switching audio mode off and on again shows no tutorial, so having seen it once is
        // remembered.
        Host.press(main.findViewById(R.id.button_hand_microphone));
        Host.press(main.findViewById(R.id.button_hand_microphone));
        assertNull(Host.showcase(main));
    }
}

/*
 * Tests song choice and playback on the neck view: loading a song through SongSelectActivity, the
 * seek bar, auto and free play, transposition and repeat counts. Every test starts MainActivity
 * through Host and mostly picks song index 2, Twinkle. Setup clears the static playedSongs list
 * and marks only the Intro as seen, so the SongSelect tutorial can appear on the first song
 * chosen. Several tests read or change private view fields through Host.field to check derived
 * values.
 */
package com.calretro.mapleviolin;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Choosing and playing a song, the auto/free toggle and the SongSelect tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SongTest {

    /**
     * Index 2 of the song list is "Twinkle, Twinkle, Little Star", as the first test asserts.
     */
    private static final int TWINKLE = 2;

    @Before
    public void freshProcessWithTheIntroSeen() {
        // playedSongs is static and survives from one test to the next in the same JVM, so it is
        // cleared so each test starts from an empty list.
        MultitouchView.playedSongs.clear();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_firstRun", false).commit();
    }

    @Test
    public void choosingASongLoadsItsTitleStepsAndFirstNotes() {
        MainActivity main = Host.startMain();
        Host.press(main.findViewById(R.id.button_load_song));
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        SongSelectActivity select = Robolectric.buildActivity(SongSelectActivity.class, intent).setup().get();
        ListView list = (ListView) select.findViewById(R.id.song_list);
        assertEquals("Twinkle, Twinkle, Little Star", list.getItemAtPosition(TWINKLE));
        // The current choice, index 0 (free play), is the checked row when the list opens.
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(TWINKLE));
        shadowOf(list).performItemClick(TWINKLE);
        Host.returnResult(main, select);

        assertEquals("Twinkle, Twinkle, Little Star", ((TextView) main.findViewById(R.id.SongTitle_textView)).getText().toString());
        SeekBar seekBar = (SeekBar) main.findViewById(R.id.noteSeekBar);
        // A maximum of 13 gives progress values 0 to 13, which correspond to Twinkle's steps 1 to
        // 14.
        assertEquals(13, seekBar.getMax());
        assertTrue(seekBar.isEnabled());
        // The first step expects MIDI 62, D4.
        assertEquals(Arrays.asList(62), main.violinView.nextNotes);
    }

    @Test
    public void backFromTheSongScreenKeepsTheSong() {
        MainActivity main = Host.startMain();
        Host.chooseSong(main, TWINKLE);
        Host.press(main.findViewById(R.id.button_load_song));
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        SongSelectActivity select = Robolectric.buildActivity(SongSelectActivity.class, intent).setup().get();
        select.onBackPressed();
        // Back from the song list cancels, and main keeps Twinkle at step 1.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        Host.returnResult(main, select);
        assertEquals("Twinkle, Twinkle, Little Star", ((TextView) main.findViewById(R.id.SongTitle_textView)).getText().toString());
        assertEquals(1, main.violinView.actualStep);
    }

    @Test
    public void autoModePressPlaysTheStepAndReleaseAdvances() {
        MainActivity main = Host.startMain();
        Host.chooseSong(main, TWINKLE);
        Host.press(main.findViewById(R.id.button_auto));
        assertFalse(main.violinView.freePlay);

        // In auto mode the note played does not depend on where the neck is touched, so any cord
        // and position will do.
        float[] anywhere = Host.at(main.violinView, 3, 9);
        Host.touch(main.violinView, ACTION_DOWN, anywhere);
        // Touching down plays the sample for the step's note, the raw resource "v62".
        assertTrue(shadowOf(main.violinView.soundPool).wasResourcePlayed(Host.rawId("v62")));
        Host.touch(main.violinView, ACTION_UP, anywhere);
        assertEquals(2, main.violinView.actualStep);
        // Seek bar progress is the step minus one, so step 2 shows progress 1.
        assertEquals(1, ((SeekBar) main.findViewById(R.id.noteSeekBar)).getProgress());
    }

    @Test
    public void freeModeAdvancesOnlyOnTheExpectedNote() {
        MainActivity main = Host.startMain();
        Host.chooseSong(main, TWINKLE);
        assertTrue(main.violinView.freePlay);

        // Cord 1 at position 2 is not the expected D4, so the step stays at 1.
        float[] wrong = Host.at(main.violinView, 1, 2);
        Host.touch(main.violinView, ACTION_DOWN, wrong);
        Host.touch(main.violinView, ACTION_UP, wrong);
        assertEquals(1, main.violinView.actualStep);

        // The open cord 1 (position 0) plays D4 and moves the song on to step 2.
        float[] openD = Host.at(main.violinView, 1, 0);
        Host.touch(main.violinView, ACTION_DOWN, openD);
        Host.touch(main.violinView, ACTION_UP, openD);
        assertEquals(2, main.violinView.actualStep);
    }

    @Test
    public void seekingJumpsToTheStepAndTheLastStepWrapsToTheFirst() {
        MainActivity main = Host.startMain();
        Host.chooseSong(main, TWINKLE);
        SeekBar seekBar = (SeekBar) main.findViewById(R.id.noteSeekBar);
        seekBar.setProgress(5);
        // Seeking to progress 5 sets the song to step 6 (progress + 1), whose expected note is
        // MIDI 71.
        assertEquals(6, main.violinView.actualStep);
        assertEquals(Arrays.asList(71), main.violinView.nextNotes);

        seekBar.setProgress(13);
        // Step 14, the last, expects both 62 and 69.
        assertEquals(Arrays.asList(62, 69), main.violinView.nextNotes);
        // Asking for the next notes after the last step wraps the song to step 1 and the seek bar
        // to 0.
        main.violinView.getNextSongNotes(true);
        assertEquals(1, main.violinView.actualStep);
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void autoButtonTogglesAndIsForcedFreeOnSongZero() {
        MainActivity main = Host.startMain();
        Host.press(main.findViewById(R.id.button_auto));
        // With no song loaded (song 0), pressing auto leaves freePlay true.
        assertTrue(main.violinView.freePlay);

        Host.chooseSong(main, TWINKLE);
        Host.press(main.findViewById(R.id.button_auto));
        assertFalse(main.violinView.freePlay);
        Host.press(main.findViewById(R.id.button_auto));
        assertTrue(main.violinView.freePlay);
    }

    @Test
    public void songSelectTutorialShowsOnce() {
        MainActivity main = Host.startMain();
        // With only the Intro marked as seen, no showcase is open before a song is chosen.
        assertNull(Host.showcase(main));
        Host.chooseSong(main, TWINKLE);
        // The SongSelect tutorial shows four screens, three that end with "Next" and one that ends
        // with "Close".
        assertEquals("Next", Host.nextTutorialStep(main));
        assertEquals("Next", Host.nextTutorialStep(main));
        assertEquals("Next", Host.nextTutorialStep(main));
        assertEquals("Close", Host.nextTutorialStep(main));
        assertNull(Host.showcase(main));

        // A second song choice shows no tutorial.
        Host.chooseSong(main, 1);
        assertNull(Host.showcase(main));
    }

    @Test
    public void songsAreTransposedForTheCelloAndScalesByTheirName() {
        MainActivity main = Host.startMain();
        // Instrument 2 is chosen before the song, so the song is loaded already transposed:
        // Twinkle's 62 becomes 43, 19 semitones lower.
        Host.chooseInstrument(main, 2);
        Host.chooseSong(main, TWINKLE);
        assertEquals(Arrays.asList(43), main.violinView.nextNotes);
        Host.chooseSong(main, 1);
        // Song 1 then starts on MIDI 38.
        assertEquals(Arrays.asList(38), main.violinView.nextNotes);
    }

    @Test
    public void equalConsecutiveStepsCountTheirRepeats() {
        MainActivity main = Host.startMain();
        Host.chooseSong(main, TWINKLE);
        // Steps 1 and 2 are both D4, so each records a repeat count of 2. Steps 7 and 14 differ
        // from their neighbours and record 1.
        assertEquals(2, main.violinView.noteRepeatTimes.get(1));
        assertEquals(2, main.violinView.noteRepeatTimes.get(2));
        assertEquals(1, main.violinView.noteRepeatTimes.get(7));
        assertEquals(1, main.violinView.noteRepeatTimes.get(14));

        Host.chooseSong(main, 3);
        // In song 3, the equal pair is steps 14 and 15.
        assertEquals(2, main.violinView.noteRepeatTimes.get(14));
        assertEquals(2, main.violinView.noteRepeatTimes.get(15));
    }

    @Test
    public void theBassTranspositionCountsTheLowestNoteOfTheLastStep() throws Exception {
        MainActivity main = Host.startMain();
        Host.chooseSong(main, TWINKLE);
        ((JSONArray) Host.field(main.violinView, "playSong")).put(new JSONArray("[[50]]"));
        main.violinView.getBassMOD();
        // The expected value traces as |50 − 27 − 28| = |−5| = 5.
        assertEquals(Math.abs(50 - 27 - 28), Host.field(main.violinView, "bassMOD"));
    }
}

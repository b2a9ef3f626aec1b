/*
 * Runs Audio on fed microphone input: Host.feedMicrophone makes every read a sine of amplitude
 * 8000, or silence for 0, and listenTo starts capture and waits for the first full buffer. Each
 * test then waits for the expected note.
 */
package com.calretro.mapleviolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pitch detector behind the tuner and audio mode. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * keepData is on so data turning non-null marks the first analysed buffer.
     */
    private final Audio audio = new Audio(true, true);

    @After
    public void stopCapture() {
        audio.stop();
    }

    private void listenTo(double frequency) {
        Host.feedMicrophone(frequency);
        audio.start();
        Host.await(() -> audio.data != null);
    }

    @Test
    public void aFourFortyHertzSineIsA4() {
        listenTo(440);
        Host.await(() -> audio.note == 69);
        assertEquals(0, audio.cents, 2);
        assertEquals(0, audio.centsRef, 2);
    }

    @Test
    public void aPitchBetweenNotesGivesTheNearerNoteAndItsCents() {
        // 70 cents below A4: ref = -70, rounded to -1 semitone gives note 68, and cents = -70 -
        // (-100) = 30.
        listenTo(440 * Math.pow(2, -70 / 1200.0));
        Host.await(() -> audio.note == 68);
        assertEquals(30, audio.cents, 3);
        assertEquals(-70, audio.centsRef, 3);
    }

    @Test
    public void bothEndsOfTheInstrumentsRangeAreFound() {
        // E1 at 41.2 Hz is MIDI 28; E6 at 1318.5 Hz is MIDI 88.
        listenTo(41.2);
        Host.await(() -> audio.note == 28);
        assertEquals(0, audio.cents, 5);
        audio.stop();
        listenTo(1318.5);
        Host.await(() -> audio.note == 88);
        assertEquals(0, audio.cents, 5);
    }

    @Test
    public void silenceGivesNoNoteAndCaptureRestartsAfterStop() {
        listenTo(440);
        Host.await(() -> audio.note == 69);
        audio.stop();
        // Clearing data makes the next listenTo wait for a buffer from the restarted thread.
        audio.data = null;
        // All-zero samples have RMS 0, under the 200 limit, so pitch returns 0 and note becomes 0.
        listenTo(0);
        Host.await(() -> audio.note == 0);
        assertTrue(audio.data != null);
    }
}

/*
 * Drives MainActivity through Host: startMain grants the microphone, builds the activity and
 * reports the samples loaded, and touches land at neck positions taken from Host.at. Results are
 * read from Robolectric's SoundPool shadow by raw name, "v" for bowed and "p" for pizzicato
 * followed by a MIDI number. On the default instrument the numbers follow the touches: cord 0
 * starts at 55, cord 1 at 62, cord 2 at 69, plus one per fret. One test swaps in SoundPoolStreams
 * to count the streams still sounding.
 */
package com.calretro.mapleviolin;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Free play and the instrument choice. */
@RunWith(RobolectricTestRunner.class)
public class FreePlayTest {

    /**
     * ACTION_POINTER_DOWN with pointer index 1 in the index bits, i.e. a second finger landing.
     */
    private static final int SECOND_FINGER_DOWN = ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void touchPlaysTheBowedSampleAndAHigherFingerOnTheCordTakesOver() {
        MainActivity main = Host.startMain();
        MultitouchView neck = main.violinView;
        ShadowSoundPool pool = shadowOf(neck.soundPool);
        // Cord 2, fret 3 is 69 + 3, hence sample v72.
        float[] aFret3 = Host.at(neck, 2, 3);
        Host.touch(neck, ACTION_DOWN, aFret3);
        assertTrue(pool.wasResourcePlayed(Host.rawId("v72")));

        // A multi-pointer event carries every pointer down, so the held first finger is listed
        // again.
        Host.touch(neck, SECOND_FINGER_DOWN, aFret3, Host.at(neck, 2, 5));
        assertTrue(pool.wasResourcePlayed(Host.rawId("v74")));
    }

    @Test
    public void aLowerFingerOnASoundingCordStaysSilentAndTouchesOffTheNeckPlayNothing() {
        MainActivity main = Host.startMain();
        MultitouchView neck = main.violinView;
        ShadowSoundPool pool = shadowOf(neck.soundPool);
        float[] gFret5 = Host.at(neck, 0, 5);
        Host.touch(neck, ACTION_DOWN, gFret5);
        Host.touch(neck, SECOND_FINGER_DOWN, gFret5, Host.at(neck, 0, 2));
        // Cord 0, fret 2 (55 + 2 = 57) is below the held fret 5, so v57 must not play.
        assertFalse(pool.wasResourcePlayed(Host.rawId("v57")));

        // Clears the record so earlier plays cannot satisfy the next check.
        pool.clearPlayed();
        // Same x as cord 1, fret 4 but y = 1, at the top edge off the neck; v66 is what that fret
        // would play.
        Host.touch(main.violinView, ACTION_DOWN, new float[]{Host.at(neck, 1, 4)[0], 1});
        assertFalse(pool.wasResourcePlayed(Host.rawId("v66")));
    }

    @Test
    public void aTouchPastTheFretsBetweenTheCordsSwitchesToPizzicato() {
        MainActivity main = Host.startMain();
        MultitouchView neck = main.violinView;
        // Halfway between cord 1 and cord 2 at the nut.
        float betweenCords = (Host.at(neck, 1, 0)[1] + Host.at(neck, 2, 0)[1]) / 2;
        float[] pizzicato = {MultitouchView.pizzicatoCenterPositionX, betweenCords};
        Host.touch(neck, ACTION_DOWN, pizzicato);
        assertTrue(neck.pizzicatoOn);

        // Once pizzicatoOn is set, the second finger at cord 0, fret 0 plays p55 and not the bowed
        // v55.
        Host.touch(neck, SECOND_FINGER_DOWN, pizzicato, Host.at(neck, 0, 0));
        assertTrue(shadowOf(neck.soundPool).wasResourcePlayed(Host.rawId("p55")));
        assertFalse(shadowOf(neck.soundPool).wasResourcePlayed(Host.rawId("v55")));
    }

    @Test
    public void slidingToAnotherFretRestartsTheSampleOnlyWithPitchSnap() {
        MainActivity main = Host.startMain();
        MultitouchView neck = main.violinView;
        Host.touch(neck, ACTION_DOWN, Host.at(neck, 1, 3));
        // Sliding fret 3 to 4 on cord 1 without pitchSnap does not start v66 (62 + 4).
        Host.touch(neck, ACTION_MOVE, Host.at(neck, 1, 4));
        assertFalse(shadowOf(neck.soundPool).wasResourcePlayed(Host.rawId("v66")));

        // commit writes at once, so updateSettings reads the new value.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pitchSnap", true).commit();
        neck.updateSettings();
        Host.touch(neck, ACTION_MOVE, Host.at(neck, 1, 5));
        assertTrue(shadowOf(neck.soundPool).wasResourcePlayed(Host.rawId("v67")));
    }

    @Test
    public void pickingTheCelloReloadsItsSamplesAndIcon() {
        MainActivity main = Host.startMain();
        // Index 2 is the cello button; chooseInstrument also waits for its samples.
        Host.chooseInstrument(main, 2);

        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("instrumentPreference", -1));
        ImageButton icon = (ImageButton) main.findViewById(R.id.button_instr);
        assertEquals(R.drawable.icon_vcello, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Host.touch(main.violinView, ACTION_DOWN, Host.at(main.violinView, 0, 0));
        // Cord 0 at the nut plays v36 on the cello.
        assertTrue(shadowOf(main.violinView.soundPool).wasResourcePlayed(Host.rawId("v36")));
    }

    @Test
    public void backFromTheInstrumentScreenKeepsTheInstrument() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstrumentSelectActivity.class)
                .putExtra("currentInstrumentNum", 3);
        InstrumentSelectActivity select = Robolectric.buildActivity(InstrumentSelectActivity.class, intent).setup().get();
        select.onBackPressed();
        // The extra given as 3 comes back unchanged under MainActivity.INSTRUMENT.
        assertEquals(3, shadowOf(select).getResultIntent().getIntExtra(MainActivity.INSTRUMENT, -1));
    }

    /** SoundPool as the audio system runs it: each play starts a new stream until it is stopped. */
    @Implements(SoundPool.class)
    public static class SoundPoolStreams extends ShadowSoundPool {
        /**
         * Ids of streams played and not yet stopped.
         */
        final Set<Integer> sounding = ConcurrentHashMap.newKeySet();
        private int lastStream;

        @Implementation
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
            // The superclass call keeps wasResourcePlayed working; ids then count up from 1, so
            // every play is a distinct stream.
            super._play(soundId, left, right, priority, loop, rate, playerId);
            sounding.add(++lastStream);
            return lastStream;
        }

        @Implementation
        protected void stop(int streamId) {
            // Only forgets the id; an unknown id leaves the set as it is.
            sounding.remove(streamId);
        }
    }

    @Test
    @Config(shadows = SoundPoolStreams.class)
    public void pausingStopsEveryStreamStillSounding() {
        MainActivity main = Host.startMain();
        MultitouchView neck = main.violinView;
        Host.touch(neck, ACTION_DOWN, Host.at(neck, 0, 2));
        Host.touch(neck, SECOND_FINGER_DOWN, Host.at(neck, 0, 2), Host.at(neck, 2, 3));
        SoundPoolStreams pool = (SoundPoolStreams) shadowOf(neck.soundPool);
        // One finger on each of cords 0 and 2 gives two streams.
        assertEquals(2, pool.sounding.size());
        main.onPause();
        assertTrue(pool.sounding.isEmpty());
    }

    @Test
    public void closingTheMainScreenEndsItsFadeTimer() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Built without Host.startMain so the controller stays at hand for the later lifecycle
        // calls.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.reportSamplesLoaded(controller.get(), 0);
        MultitouchView neck = controller.get().violinView;
        controller.pause().stop().destroy();
        // An entry added after destroy is still there 100 ms later, which shows nothing is taking
        // entries from the fade array any more.
        neck.fadingSoundIDArray.append(1, 1.0f);
        Thread.sleep(100);
        assertEquals(1, neck.fadingSoundIDArray.size());
    }
}

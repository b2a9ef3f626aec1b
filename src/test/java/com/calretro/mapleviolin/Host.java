package com.calretro.mapleviolin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper that does the host's part: grants the microphone, reports SoundPool's loads as the
 * audio system would, and delivers touches and activity results.
 */
final class Host {

    private Host() {
    }

    static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int instrument = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("instrumentPreference", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        reportSamplesLoaded(activity, instrument);
        return activity;
    }

    /** Reports each sample of the instrument as loaded, then waits for the loading dialog to close. */
    static void reportSamplesLoaded(MainActivity activity, int instrument) {
        ShadowSoundPool pool = shadowOf(activity.violinView.soundPool);
        int nut = new MapleViolinAttributes(instrument).getmINST_NOTES()[0];
        for (int midi = nut; midi < nut + 34; midi++) {
            for (String prefix : new String[]{"v", "p"}) {
                int resId = rawId(prefix + midi);
                long deadline = SystemClock.uptimeMillis() + 10000;
                while (true) {
                    try {
                        pool.notifyResourceLoaded(resId, true);
                        break;
                    } catch (RuntimeException notLoadedYet) {
                        if (SystemClock.uptimeMillis() > deadline) throw notLoadedYet;
                        sleep();
                    }
                }
            }
        }
        long deadline = System.currentTimeMillis() + 10000;
        while (loadingDialog(activity) != null) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("loading dialog still shown");
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Fragment loadingDialog(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag("LoadingDialogFragment");
    }

    static int rawId(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "raw", "com.calretro.mapleviolin");
    }

    /** A press and release, as the menu buttons' touch listeners expect. */
    static void press(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a song in the song screen, as the user does from the song button. */
    static void chooseSong(MainActivity main, int index) {
        press(main.findViewById(R.id.button_load_song));
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        SongSelectActivity select = Robolectric.buildActivity(SongSelectActivity.class, intent).setup().get();
        shadowOf((ListView) select.findViewById(R.id.song_list)).performItemClick(index);
        returnResult(main, select);
    }

    /** Picks an instrument in the instrument screen and waits for its samples. */
    static void chooseInstrument(MainActivity main, int instrument) {
        press(main.findViewById(R.id.button_instr));
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        InstrumentSelectActivity select = Robolectric.buildActivity(InstrumentSelectActivity.class, intent).setup().get();
        int[] buttons = {R.id.instrument_button_0_violin, R.id.instrument_button_1_viola, R.id.instrument_button_2_cello,
                R.id.instrument_button_3_smallbass, R.id.instrument_button_4_contrabass};
        select.findViewById(buttons[instrument]).performClick();
        returnResult(main, select);
        reportSamplesLoaded(main, instrument);
    }

    /** Feeds the microphone a sine of the given frequency, or silence for 0. */
    static void feedMicrophone(final double frequency) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * frequency * sample / record.getSampleRate()));
                }
                sleep();
                return size;
            }
        });
    }

    /** Waits up to 5 s for the condition, on the main thread's looper. */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in time");
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs 40 ms of the main looper and draws the window, as the display does each frame. */
    static void frame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        draw(activity.getWindow().getDecorView());
    }

    /** Draws the view into a bitmap of its size and returns what the canvas recorded. */
    static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    /** The screen position of a cord (0 to 3) and fret (0 to 12) on the neck. */
    static float[] at(MultitouchView view, int cord, int fret) {
        return new float[]{((float[]) field(view, "positionX"))[fret], ((float[]) field(view, "positionY"))[cord]};
    }

    /** Sends a multi-pointer event whose pointers stand at the given positions (ids 0, 1, ...). */
    static void touch(View view, int action, float[]... points) {
        int n = points.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Runs the result of the activity that main started last, as Android returns it. */
    static void returnResult(MainActivity main, Activity finished) {
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tutorial step on screen, or null when none shows. */
    static ShowcaseView showcase(Activity activity) {
        ShowcaseView shown = null;
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ShowcaseView && ((ShowcaseView) child).isShowing()) shown = (ShowcaseView) child;
        }
        return shown;
    }

    /** Clicks the Next/Close button of the tutorial step on screen and returns the button's text before. */
    static String nextTutorialStep(Activity activity) {
        Button button = (Button) showcase(activity).findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
        String text = button.getText().toString();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

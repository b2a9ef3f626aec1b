/*
 * Shares one Audio and one MapleViolinAttributes with both tuner views, then redraws them every
 * FRAME_MS while capture runs between onResume and onPause. The mode lives in static fields: a
 * cord button sets autoOn false and fixes autoCord, and the auto button sets autoOn back. onCreate
 * resets autoOn to true, since a static value outlives the previous screen.
 */
package com.calretro.mapleviolin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Microphone tuner for the instrument given in "currentInstrumentNum". The grid view finds the
 * cord from the pitch while autoOn is true; a cord button holds that cord instead. Back returns
 * the instrument in MainActivity.INSTRUMENT.
 */
public class TunerActivity extends AppCompatActivity {

    /**
     * Static, so it keeps its value from one TunerActivity to the next until onCreate resets it.
     */
    static boolean autoOn = true;
    /**
     * Set only by a cord button, to 0 to 3; it is meaningful while autoOn is false.
     */
    static int autoCord;

    /**
     * Indexed directly by cord, so 0 to 3 pick a cord and 4 picks none; any other value throws.
     */
    private static final int[] PEGBOXES = {R.drawable.pegbox_0, R.drawable.pegbox_1, R.drawable.pegbox_2,
            R.drawable.pegbox_3, R.drawable.pegbox_none};
    private static final int[] CORD_BUTTONS = {R.id.tuner_cord_0, R.id.tuner_cord_1, R.id.tuner_cord_2, R.id.tuner_cord_3};
    /** Redraw period of the views while capturing, in ms. */
    private static final int FRAME_MS = 40;
    /**
     * Static so the static updatePegboxBackground can reach it; it stays null until the first
     * onCreate, which that method checks.
     */
    private static ImageView pegbox;

    /**
     * Both flags on: each buffer updates the pitch fields and is kept in data for the views.
     */
    private final Audio audio = new Audio(true, true);
    private final Handler handler = new Handler();
    private int instrument;
    private TunerGridMView grid;
    private TunerInfoMView info;

    /**
     * Reposts itself each time, so it keeps running until onPause removes it.
     */
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            grid.invalidate();
            info.invalidate();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    /** Shows the pegbox of cord 0 to 3, or of none for 4. */
    static void updatePegboxBackground(int cord) {
        if (pegbox != null) pegbox.setImageResource(PEGBOXES[cord]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuner);
        // Falls back to instrument 0 when the caller gave no extra.
        instrument = getIntent().getIntExtra("currentInstrumentNum", 0);
        MapleViolinAttributes attributes = new MapleViolinAttributes(instrument);
        pegbox = (ImageView) findViewById(R.id.pegbox);
        grid = (TunerGridMView) findViewById(R.id.tuner_grid);
        info = (TunerInfoMView) findViewById(R.id.tuner_info);
        // Both views get the attributes and the audio before their update methods run below.
        grid.currentMViewInstrument = attributes;
        info.currentMViewInstrument = attributes;
        grid.audio = audio;
        info.audio = audio;
        grid.updateGridInstrValues();
        info.updateInfoInstrValues();

        autoOn = true;
        for (int i = 0; i < CORD_BUTTONS.length; i++) {
            final int cord = i;
            Button button = (Button) findViewById(CORD_BUTTONS[i]);
            // Labels the buttons with the first four note names, so the instrument needs at least
            // four of them.
            button.setText(attributes.getmINST_NOTENAMES_ABC()[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoOn = false;
                    autoCord = cord;
                    updatePegboxBackground(cord);
                }
            });
        }
        findViewById(R.id.tuner_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoOn = true;
                // Makes the grid push the pegbox of the cord it finds next.
                grid.prevCord = -1;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Capture starts before the redraw loop; onPause undoes them in reverse, and audio.stop
        // waits up to 1 s for the capture thread.
        audio.start();
        handler.post(redraw);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(redraw);
        audio.stop();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // The instrument comes back unchanged, with RESULT_OK although nothing was chosen here.
        result.putExtra(MainActivity.INSTRUMENT, instrument);
        setResult(RESULT_OK, result);
        finish();
    }
}

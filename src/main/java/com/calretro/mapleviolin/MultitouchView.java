/*
 * Draws a four-cord bowed-instrument neck, turns multitouch positions into notes played through a
 * SoundPool, and steps through songs read from encrypted JSON assets. The constructor loads the
 * bitmaps, the SoundPool, the song list and song 0, then starts a 5 ms Timer. Samples are loaded
 * only by changeInstrument, and scaleApptoScreen must run before initView because onDraw, once
 * readyToDraw is set, reads the scaled bitmaps and positions. In hand mode, onTouchEvent builds a
 * Finger per pointer and updateSounds gives each cord one sounding finger; in audio mode,
 * sparkCheck follows the pitch held in sparkAudio. getALLSongNotes transposes every step,
 * getNextSongNotes fills the next-note lists that onDraw highlights, and fades run on the Timer
 * thread through fadingSoundIDArray under the view's lock.
 */
package com.calretro.mapleviolin;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Touch handling, drawing and sparkCheck run on the UI thread, while fadeTick runs on the Timer
 * thread; the two meet only in fadingSoundIDArray and the SoundPool.
 */
public class MultitouchView extends View  {

    /**
     * Upper bound on SoundPool streams playing at once; every play call in this view uses priority
     * 1.
     */
    private static final int MAX_NUMBER_STREAMS = 10;
    private static final int SOURCE_QUALITY = 0;
    /**
     * Values for SoundPool's loop argument: -1 repeats until the stream is stopped, 0 plays once.
     * Bowed samples use LOOP_FOREVER and pizzicato samples use NO_LOOP_FOREVER.
     */
    private static final int LOOP_FOREVER = -1;
    private static final int NO_LOOP_FOREVER = 0;

    /**
     * Each cord has 13 positions, 0 to 12, where position 0 is the open cord; fret arrays below
     * are sized by this.
     */
    private static final int NUM_OF_CORDS = 4;
    private static final int FRETS_PER_CORD = 13;

    /**
     * 5 sharp positions plus 8 natural positions make up the 13 positions of a cord; these sizes
     * bound the loops of label types 3 and 4.
     */
    private static final int SHARP_NOTE_FRETS_PER_CORD = 5;
    private static final int NATURAL_NOTE_FRETS_PER_CORD = 8;

    /**
     * One bowed and one pizzicato sample per semitone starting at the lowest open cord. For the
     * violin that is 55 to 88, and 88 equals 76 + 12, the last fret of the top cord.
     */
    private static final int NUMBER_OF_SAMPLES = 34;

    /**
     * Header object (element 0) of every song asset, in asset-list order; initSongs clears and
     * rebuilds it, and being static it holds the last build across view instances.
     */
    public static ArrayList<JSONObject>songInfoArray = new ArrayList<>();
    /**
     * Names of songs loaded so far, saved as the string set "playedSongs"; the list can hold a
     * name twice, and the set built when saving drops the duplicates.
     */
    public static ArrayList<String> playedSongs = new ArrayList<>();

    // true once the delay before showing an interstitial has passed
    private boolean timerComplete=false;

    private double playAreaHeight;
    private double playAreaWidth;

    /**
     * When true, touches are ignored and the timer posts sparkCheck, so progress through the song
     * follows the pitch in sparkAudio instead of the fingers.
     */
    boolean audioMode=false;
    boolean pitchsnap;
    boolean pitchsnapVibrato;
    boolean freePlay;
    boolean autoplaying;
    boolean labelsOn;
    boolean buttonsOn;
    boolean fretsOn;
    boolean highlight4th;
    boolean show4thlabels;
    boolean pizzicatoOn;
    /**
     * Fret indexes 0 to 12 that get a vertical guide line, from the "pref_guidelines" setting;
     * null means none are drawn.
     */
    int[] guidelinesSelected;

    /**
     * labelType picks one of the five label branches in onDraw (0 to 4); noteType picks the ABC
     * (0) or DoReMi (1) name table.
     */
    int labelType;
    int noteType;

    //pizzicato
    private int pizzicatoWidth;
    private int pizzicatoHeight;
    private float pizzicatoPositionX;
    private float pizzicatoPositionY;
    /**
     * Centre of the pizzicato button in view pixels, set by scaleApptoScreen; being static, it
     * holds the values of the last view that was scaled.
     */
    static float pizzicatoCenterPositionX;
    static float pizzicatoCenterPositionY;

    /**
     * Fractions of the view's width and height covered by the neck, derived from
     * MainActivity.neckPercentX and neckPercentY in scaleApptoScreen.
     */
    private double playAreaPercentX;
    private double playAreaPercentY;
    private float playAreaOffsetX;
    private float playAreaOffsetY;

    public int screenWidth;
    public int screenHeight;

    /**
     * MIDI note of each open cord, lowest cord first (index 0 is drawn at the bottom). The default
     * 55, 62, 69, 76 is named G3, D4, A4, E5 by NOTE_ABC_NAMES; changeInstrument replaces it.
     */
    private int[] NUT_NOTES = VIOLINNOTES;
    /**
     * Both tables are keyed by MIDI note number, from 19 to 92, and filled once in the
     * constructor.
     */
    private final SparseArray<String> NOTE_ABC_NAMES = new SparseArray<>();
    private final SparseArray<String> NOTE_DOREMI_NAMES = new SparseArray<>();
    /**
     * Points at NOTE_ABC_NAMES or NOTE_DOREMI_NAMES, as chosen by noteType in updateSettings;
     * until then it is an empty table.
     */
    private SparseArray<String> NOTE_NAMES = new SparseArray<>();
    /**
     * Finger labels keyed by cordIndex * 13 + fret, supplied by the current instrument in
     * changeInstrument.
     */
    private SparseArray<String> FINGER_NAMES = new SparseArray<>();
    /**
     * Active touches keyed by MotionEvent pointer id; a Finger is added on down and removed by
     * removeFinger on up.
     */
    private SparseArray<Finger> mActiveFingers = new SparseArray<>();
    /**
     * Keyed by cordNum 1 to 4; the value is the pointer id of the finger whose stream currently
     * sounds for that cord, so at most one note plays per cord.
     */
    private SparseIntArray oldLowestFingerID = new SparseIntArray(NUM_OF_CORDS);

    MapleViolinAttributes currentInstrument = new MapleViolinAttributes(0);
    /**
     * Per-cord lists of fret numbers holding natural and sharp notes, used only for label types 3
     * and 4.
     */
    private int[][] NATURAL_NOTE_FRETS;
    private int[][] SHARP_NOTE_FRETS;

    /**
     * Receives the song length on loadSong and the new step number each time getNextSongNotes
     * loads a step.
     */
    private Observer mObserver;

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    /**
     * System.nanoTime of the last accepted tap in song mode, used to drop taps that arrive within
     * 50 ms.
     */
    long previousTouch = 0;
    /**
     * Centre x of every fret and centre y of every cord index, in view pixels; the other position
     * arrays are these minus half a bitmap.
     */
    private float[] positionX = new float[FRETS_PER_CORD];
    private float[] positionY = new float[NUM_OF_CORDS];

    /**
     * Top-left offsets for the fret and cord bitmaps so that each one is centred on its fret or
     * cord line.
     */
    private float[] fretsPositionX = new float[FRETS_PER_CORD];
    private float[] cordsPositionY = new float[NUM_OF_CORDS];

    /**
     * Top-left corner for a note bitmap centred on a fret/cord crossing.
     */
    private float[] notesPositionX = new float[FRETS_PER_CORD];
    private float[] notesPositionY = new float[NUM_OF_CORDS];

    private double labelSizePercent;
    private float labelSize;
    private float labelSize_midWidth;
    /**
     * Label x per fret, shifted right of the fret centre by labelSize / 2.4; onDraw uses it as the
     * y argument inside a rotated canvas.
     */
    private float[] labelPositionX = new float[FRETS_PER_CORD];

//identificador unico para cada objeto GLOBAL soundpool
    private SparseIntArray soundFileIDArray = new SparseIntArray(NUMBER_OF_SAMPLES);
    /**
     * Both map a MIDI note to the SoundPool sample id returned by load. soundFileIDArray stays
     * empty until the first changeInstrument, which uses that emptiness to know no samples are
     * loaded yet.
     */
    private SparseIntArray pizzicatoSoundFileIDArray = new SparseIntArray(NUMBER_OF_SAMPLES);

    private Paint textPaint;
    private Paint redtextPaint;
    private float redtextMidWidth;
    private Paint graytextPaint;
    private Paint[] guidelinesPaints = new Paint[FRETS_PER_CORD];
    /**
     * loadedSoundFiles counts load completions for the current batch; maxSoundID is the latest
     * stream id returned by play, the upper limit stopAllSounds walks; loadedSoundFilesDONE is set
     * by the load listener and polled by changeInstrument.
     */
    private int loadedSoundFiles=0;
    private int maxSoundID;
    boolean loadedSoundFilesDONE=false;

    SoundPool soundPool;
    Bitmap cord_bm;
    Bitmap fret_bm;
    Bitmap all_notes_bm;
    Bitmap play_notes_bm;
    Bitmap next_notes_bm;
    Bitmap next_notes_4th_bm;
    Bitmap next_notes_high4th_bm;
    Bitmap pizzicato_bm;
    Bitmap pizzicato_dark_bm;
    Bitmap spark_bm;
    Bitmap spark4th_bm;
    Bitmap spark4thH_bm;
    Bitmap sparkHigh_bm;
    Bitmap sparkLow_bm;

    /**
     * Scaled copies of the originals above, rebuilt on every scaleApptoScreen call; all drawing
     * uses these.
     */
    Bitmap cord1_bmScaled;
    Bitmap cord2_bmScaled;
    Bitmap cord3_bmScaled;
    Bitmap cord4_bmScaled;
    Bitmap fret_bmScaled;
    Bitmap all_notes_bmScaled;
    Bitmap play_notes_bmScaled;
    Bitmap next_notes_bmScaled;
    Bitmap next_notes_4th_bmScaled;
    Bitmap next_notes_high4th_bmScaled;
    Bitmap pizzicato_bmScaled;
    Bitmap pizzicato_dark_bmScaled;
    Bitmap spark_bmScaled;
    Bitmap spark4th_bmScaled;
    Bitmap spark4thH_bmScaled;
    Bitmap sparkHigh_bmScaled;
    Bitmap sparkLow_bmScaled;

    /**
     * Half sizes of the scaled bitmaps, used to centre them on fret and cord positions.
     */
    private float fret_bmScaled_midWidth;
    private float cord1_bmScaled_midHeight;
    private float cord2_bmScaled_midHeight;
    private float cord3_bmScaled_midHeight;
    private float cord4_bmScaled_midHeight;
    private float all_notes_bmScaled_midWidth;
    private float all_notes_bmScaled_midHeight;
    private float pizzicato_bmScaled_midWidth;
    private float pizzicato_bmScaled_midHeight;
    private float spark_bmScaled_midWidth;
    private float sparkHigh_bmScaled_height;

    //Music logic in app vars
    boolean readyToDraw=false;
    /**
     * Current song step, 1 to maxSongSteps, once a song is running; loadSong sets it to 0 so the
     * next getNextSongNotes moves it to step 1.
     */
    int actualStep=0;

    /**
     * Offset from the song's lowest note, computed by getBassMOD and used to transpose songs for
     * SMALLBASS and CONTRABASS.
     */
    private int bassMOD;
    /**
     * Number of steps in the loaded song: the length of the song array minus its header element.
     * Songs with 1 step or fewer are treated as free play.
     */
    private int maxSongSteps;
    /**
     * Parallel lists: index i of nextNotes, nextNotesCordPos, nextNotesFretPos and nextFingers
     * describe the same expected note. The 4th-position lists use the same index, but
     * nextNotes4thFretPos skips notes that do not fit within 12 frets of any cord.
     */
    ArrayList<Integer> nextNotes=new ArrayList<>();
    ArrayList<Integer> nextNotesCordPos=new ArrayList<>();
    ArrayList<Integer> nextNotesFretPos=new ArrayList<>();
    /**
     * Stream ids started by playSongNotes, so stopNextNoteSounds can fade exactly those streams.
     */
    ArrayList<Integer> nextNotesSoundID=new ArrayList<>();
    ArrayList<String> nextFingers =new ArrayList<>();
    ArrayList<Integer> nextNotes4thCordPos=new ArrayList<>();
    ArrayList<Integer> nextNotes4thFretPos=new ArrayList<>();
    ArrayList<String> nextFingers4th=new ArrayList<>();
    /**
     * The whole parsed song: element 0 is the header object, and each later element is an array
     * whose element 0 is the array of MIDI notes for that step.
     */
    private JSONArray playSong = new JSONArray();
    /**
     * Step number to that step's notes after transposition for the current instrument, built by
     * getALLSongNotes.
     */
    private SparseArray<JSONArray> songNotes=new SparseArray<>();
    /**
     * Step number to the length of the run of identical consecutive steps it belongs to; onDraw
     * shows "X" plus this count in audio mode when it is above 1.
     */
    SparseIntArray noteRepeatTimes=new SparseIntArray();
    String loadedSongName="";
    String loadedSongNameEN="";
    /**
     * Stream id to its current fade volume. The UI thread adds entries and the Timer thread lowers
     * and removes them, and every write happens inside a synchronized method.
     */
    SparseArray<Float> fadingSoundIDArray=new SparseArray<>();
    // Runs fadeTick and posts sparkCheck every 5 ms; cancelled when the view leaves its window.
    private Timer timer;

/**
 * File names under the "songs" asset folder; a song index is a position in this array.
 */
private String [] songFileList;
private static final String songDirectory = "songs/";

    /**
     * Pitch source for audio mode; sparkCheck reads its note, centsRef and cents fields, so it
     * must be assigned before audioMode is switched on.
     */
    protected Audio sparkAudio;
    /**
     * 0 when the detected note fits on the neck, 1 when it is below the lowest open cord, 2 when
     * it is above the top cord's last fret; onDraw picks the low or high indicator from it.
     */
    int sparkStatus;
    /**
     * Half-width, in cents, of the window inside which a detected note counts as hit;
     * updateSettings doubles the stored setting.
     */
    int sparkSensibility=5;
    /**
     * Sparkle data for the detected pitch; after clearSparkNotes, sparkCheck stores at most one
     * entry in each list.
     */
    ArrayList<Integer> sparkNotes=new ArrayList<>();
    ArrayList<Float> sparkCentsRef=new ArrayList<>();
    ArrayList<Integer> sparkNotesCordPos=new ArrayList<>();
    ArrayList<Float> sparkNotesFretPosX=new ArrayList<>();
    ArrayList<Integer> sparkNotes4thCordPos=new ArrayList<>();
    ArrayList<Float> sparkNotes4thFretPosX=new ArrayList<>();

    /**
     * Open-cord MIDI notes for each instrument, lowest cord first; VIOLINNOTES seeds NUT_NOTES
     * before any instrument is chosen.
     */
    private static final int[] CELLONOTES = { 36, 43, 50, 57 };
    private static final int[] CONTRABASSNOTES = { 28, 33, 38, 43 };
    private static final int[] SMALLBASSNOTES = { 33, 38, 43, 48 };
    private static final int[] VIOLANOTES = { 48, 55, 62, 69 };
    private static final int[] VIOLINNOTES = { 55, 62, 69, 76 };

    /**
     * Builds the name tables, loads bitmaps, creates the SoundPool and reads the song list, then
     * loads song 0 and starts the timer. No samples are loaded here, so nothing sounds until
     * changeInstrument has run.
     */
    public MultitouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keys follow the MIDI numbering in which 60 is C4 and 69 is A4.
        NOTE_ABC_NAMES.append(19, "G0");
        NOTE_ABC_NAMES.append(20, "G#0");
        NOTE_ABC_NAMES.append(21, "A0");
        NOTE_ABC_NAMES.append(22, "A#0");
        NOTE_ABC_NAMES.append(23, "B0");
        NOTE_ABC_NAMES.append(24, "C1");
        NOTE_ABC_NAMES.append(25, "C#1");
        NOTE_ABC_NAMES.append(26, "D1");
        NOTE_ABC_NAMES.append(27, "D#1");
        NOTE_ABC_NAMES.append(28, "E1");
        NOTE_ABC_NAMES.append(29, "F1");
        NOTE_ABC_NAMES.append(30, "F#1");
        NOTE_ABC_NAMES.append(31, "G1");
        NOTE_ABC_NAMES.append(32, "G#1");
        NOTE_ABC_NAMES.append(33, "A1");
        NOTE_ABC_NAMES.append(34, "A#1");
        NOTE_ABC_NAMES.append(35, "B1");
        NOTE_ABC_NAMES.append(36, "C2");
        NOTE_ABC_NAMES.append(37, "C#2");
        NOTE_ABC_NAMES.append(38, "D2");
        NOTE_ABC_NAMES.append(39, "D#2");
        NOTE_ABC_NAMES.append(40, "E2");
        NOTE_ABC_NAMES.append(41, "F2");
        NOTE_ABC_NAMES.append(42, "F#2");
        NOTE_ABC_NAMES.append(43, "G2");
        NOTE_ABC_NAMES.append(44, "G#2");
        NOTE_ABC_NAMES.append(45, "A2");
        NOTE_ABC_NAMES.append(46, "A#2");
        NOTE_ABC_NAMES.append(47, "B2");
        NOTE_ABC_NAMES.append(48, "C3");
        NOTE_ABC_NAMES.append(49, "C#3");
        NOTE_ABC_NAMES.append(50, "D3");
        NOTE_ABC_NAMES.append(51, "D#3");
        NOTE_ABC_NAMES.append(52, "E3");
        NOTE_ABC_NAMES.append(53, "F3");
        NOTE_ABC_NAMES.append(54, "F#3");
        NOTE_ABC_NAMES.append(55, "G3");
        NOTE_ABC_NAMES.append(56, "G#3");
        NOTE_ABC_NAMES.append(57, "A3");
        NOTE_ABC_NAMES.append(58, "A#3");
        NOTE_ABC_NAMES.append(59, "B3");
        NOTE_ABC_NAMES.append(60, "C4");
        NOTE_ABC_NAMES.append(61, "C#4");
        NOTE_ABC_NAMES.append(62, "D4");
        NOTE_ABC_NAMES.append(63, "D#4");
        NOTE_ABC_NAMES.append(64, "E4");
        NOTE_ABC_NAMES.append(65, "F4");
        NOTE_ABC_NAMES.append(66, "F#4");
        NOTE_ABC_NAMES.append(67, "G4");
        NOTE_ABC_NAMES.append(68, "G#4");
        NOTE_ABC_NAMES.append(69, "A4");
        NOTE_ABC_NAMES.append(70, "A#4");
        NOTE_ABC_NAMES.append(71, "B4");
        NOTE_ABC_NAMES.append(72, "C5");
        NOTE_ABC_NAMES.append(73, "C#5");
        NOTE_ABC_NAMES.append(74, "D5");
        NOTE_ABC_NAMES.append(75, "D#5");
        NOTE_ABC_NAMES.append(76, "E5");
        NOTE_ABC_NAMES.append(77, "F5");
        NOTE_ABC_NAMES.append(78, "F#5");
        NOTE_ABC_NAMES.append(79, "G5");
        NOTE_ABC_NAMES.append(80, "G#5");
        NOTE_ABC_NAMES.append(81, "A5");
        NOTE_ABC_NAMES.append(82, "A#5");
        NOTE_ABC_NAMES.append(83, "B5");
        NOTE_ABC_NAMES.append(84, "C6");
        NOTE_ABC_NAMES.append(85, "C#6");
        NOTE_ABC_NAMES.append(86, "D6");
        NOTE_ABC_NAMES.append(87, "D#6");
        NOTE_ABC_NAMES.append(88, "E6");
        NOTE_ABC_NAMES.append(89, "F6");
        NOTE_ABC_NAMES.append(90, "F#6");
        NOTE_ABC_NAMES.append(91, "G6");
        NOTE_ABC_NAMES.append(92, "G#6");

        NOTE_DOREMI_NAMES.append(19, "Sol0");
        NOTE_DOREMI_NAMES.append(20, "Sol#0");
        NOTE_DOREMI_NAMES.append(21, "La0");
        NOTE_DOREMI_NAMES.append(22, "La#0");
        NOTE_DOREMI_NAMES.append(23, "Si0");
        NOTE_DOREMI_NAMES.append(24, "Do1");
        NOTE_DOREMI_NAMES.append(25, "Do#1");
        NOTE_DOREMI_NAMES.append(26, "Re1");
        NOTE_DOREMI_NAMES.append(27, "Re#1");
        NOTE_DOREMI_NAMES.append(28, "Mi1");
        NOTE_DOREMI_NAMES.append(29, "Fa1");
        NOTE_DOREMI_NAMES.append(30, "Fa#1");
        NOTE_DOREMI_NAMES.append(31, "Sol1");
        NOTE_DOREMI_NAMES.append(32, "Sol#1");
        NOTE_DOREMI_NAMES.append(33, "La1");
        NOTE_DOREMI_NAMES.append(34, "La#1");
        NOTE_DOREMI_NAMES.append(35, "Si1");
        NOTE_DOREMI_NAMES.append(36, "Do2");
        NOTE_DOREMI_NAMES.append(37, "Do#2");
        NOTE_DOREMI_NAMES.append(38, "Re2");
        NOTE_DOREMI_NAMES.append(39, "Re#2");
        NOTE_DOREMI_NAMES.append(40, "Mi2");
        NOTE_DOREMI_NAMES.append(41, "Fa2");
        NOTE_DOREMI_NAMES.append(42, "Fa#2");
        NOTE_DOREMI_NAMES.append(43, "Sol2");
        NOTE_DOREMI_NAMES.append(44, "Sol#2");
        NOTE_DOREMI_NAMES.append(45, "La2");
        NOTE_DOREMI_NAMES.append(46, "La#2");
        NOTE_DOREMI_NAMES.append(47, "Si2");
        NOTE_DOREMI_NAMES.append(48, "Do3");
        NOTE_DOREMI_NAMES.append(49, "Do#3");
        NOTE_DOREMI_NAMES.append(50, "Re3");
        NOTE_DOREMI_NAMES.append(51, "Re#3");
        NOTE_DOREMI_NAMES.append(52, "Mi3");
        NOTE_DOREMI_NAMES.append(53, "Fa3");
        NOTE_DOREMI_NAMES.append(54, "Fa#3");
        NOTE_DOREMI_NAMES.append(55, "Sol3");
        NOTE_DOREMI_NAMES.append(56, "Sol#3");
        NOTE_DOREMI_NAMES.append(57, "La3");
        NOTE_DOREMI_NAMES.append(58, "La#3");
        NOTE_DOREMI_NAMES.append(59, "Si3");
        NOTE_DOREMI_NAMES.append(60, "Do4");
        NOTE_DOREMI_NAMES.append(61, "Do#4");
        NOTE_DOREMI_NAMES.append(62, "Re4");
        NOTE_DOREMI_NAMES.append(63, "Re#4");
        NOTE_DOREMI_NAMES.append(64, "Mi4");
        NOTE_DOREMI_NAMES.append(65, "Fa4");
        NOTE_DOREMI_NAMES.append(66, "Fa#4");
        NOTE_DOREMI_NAMES.append(67, "Sol4");
        NOTE_DOREMI_NAMES.append(68, "Sol#4");
        NOTE_DOREMI_NAMES.append(69, "La4");
        NOTE_DOREMI_NAMES.append(70, "La#4");
        NOTE_DOREMI_NAMES.append(71, "Si4");
        NOTE_DOREMI_NAMES.append(72, "Do5");
        NOTE_DOREMI_NAMES.append(73, "Do#5");
        NOTE_DOREMI_NAMES.append(74, "Re5");
        NOTE_DOREMI_NAMES.append(75, "Re#5");
        NOTE_DOREMI_NAMES.append(76, "Mi5");
        NOTE_DOREMI_NAMES.append(77, "Fa5");
        NOTE_DOREMI_NAMES.append(78, "Fa#5");
        NOTE_DOREMI_NAMES.append(79, "Sol5");
        NOTE_DOREMI_NAMES.append(80, "Sol#5");
        NOTE_DOREMI_NAMES.append(81, "La5");
        NOTE_DOREMI_NAMES.append(82, "La#5");
        NOTE_DOREMI_NAMES.append(83, "Si5");
        NOTE_DOREMI_NAMES.append(84, "Do6");
        NOTE_DOREMI_NAMES.append(85, "Do#6");
        NOTE_DOREMI_NAMES.append(86, "Re6");
        NOTE_DOREMI_NAMES.append(87, "Re#6");
        NOTE_DOREMI_NAMES.append(88, "Mi6");
        NOTE_DOREMI_NAMES.append(89, "Fa6");
        NOTE_DOREMI_NAMES.append(90, "Fa#6");
        NOTE_DOREMI_NAMES.append(91, "Sol6");
        NOTE_DOREMI_NAMES.append(92, "Sol#6");

        // Order matters: initSongs fills songFileList before loadSong(0) reads it through
        // loadJSONFromAsset, and mFirebaseAnalytics must be set before loadSong logs its event.
        initBitmaps();
        initSoundpool();
        initSongs();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        startInterstitialTimer();

        loadSong(0);


        // Runs every 5 ms on the Timer's own thread, not the UI thread. sparkCheck moves the song
        // and the lists onDraw reads, so it is posted to the UI thread.
        final TimerTask task = new TimerTask() {
            public void run() {
                fadeTick();
                if (audioMode) post(new Runnable() {
                    public void run() {
                        sparkCheck();
                    }
                });
            }
        };
        // Schedules the task with no initial delay and a 5 ms period; the Timer is kept in a field
        // so onDetachedFromWindow can cancel it.
        timer = new Timer();
        timer.schedule(task, 0, 5);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the 5 ms task so neither fadeTick nor posted sparkCheck calls outlive the view.
        timer.cancel();
    }

    /**
     * Each tick lowers a fading stream by 0.25. From 1.0 it goes 0.75, 0.5, 0.25, 0.0, and the
     * stream is stopped on the fifth tick, about 25 ms at the 5 ms period. It runs on the timer's
     * thread, so it and the methods that queue fades hold the view's lock.
     */
    private synchronized void fadeTick() {
        int fadingCount = fadingSoundIDArray.size();
        if (fadingCount == 0){ return; }
        // i only advances when an entry is kept, because removing an entry shifts the later keys
        // down one slot; j just bounds the pass to the count taken at the start.
        int i =0;
        for (int j = 0; j < fadingCount;j++) {
            int soundID = fadingSoundIDArray.keyAt(i);

            if (fadingSoundIDArray.valueAt(i) != null) {
                float volume = fadingSoundIDArray.valueAt(i);
                if (volume > 0) {
                    // put on an existing key replaces its volume, so the entry stays at the same
                    // index and i must step past it.
                    fadingSoundIDArray.put(soundID, volume - 0.25f);
                    soundPool.setVolume(soundID, volume - 0.25f, volume - 0.25f);
                    i++;
                }
                else {
                    // A volume at or below 0 means the four fade steps are done, so the stream is
                    // stopped and its entry dropped.
                    soundPool.stop(soundID);
                    fadingSoundIDArray.remove(soundID);
                }
            }

        }
    }

    /**
     * One-shot timer on a separate Timer thread: after 180000 ms it sets timerComplete, and
     * getNextSongNotes may show an interstitial at the end of a song from then on. Nothing resets
     * the flag.
     */
    private void startInterstitialTimer() {
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        timerComplete = true;
                    }
                }, 180000);//3 minutos

    }

    /**
     * Forgets every tracked finger and every cord owner by replacing both maps; it neither stops
     * nor fades any stream.
     */
    public void initValues(){
        mActiveFingers=new SparseArray<>();
        oldLowestFingerID=new SparseIntArray();
    }

    /**
     * Decodes the full-size originals once; scaleApptoScreen derives the screen-sized copies from
     * them whenever it runs.
     */
    private void initBitmaps() {
        cord_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.cord_bm);
        fret_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.fret_bm);
        all_notes_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.all_notes_bm);
        play_notes_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.play_notes_bm);
        next_notes_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.next_notes_bm);
        next_notes_4th_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.next_notes_4th_bm);
        next_notes_high4th_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.next_notes_high4th_bm);
        pizzicato_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.pizzicato_btn);
        pizzicato_dark_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.pizzicato_dark_btn);
        spark_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.spark101y);
        spark4th_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.spark101g);
        spark4thH_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.spark101o);
        sparkHigh_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.spark101high);
        sparkLow_bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.spark101low);
    }

    /**
     * Uses AudioAttributes with the builder on API 21 and above, and the older stream-type
     * constructor below that.
     */
    private void initSoundpool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MAX_NUMBER_STREAMS)
                    .setAudioAttributes(attrs)
                    .build();

        } else {
            soundPool = new SoundPool(MAX_NUMBER_STREAMS, AudioManager.STREAM_MUSIC, SOURCE_QUALITY);
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Counts completions whatever their status. Once both samples (bowed and
                // pizzicato) of the NUMBER_OF_SAMPLES notes have reported, loadedSoundFilesDONE
                // releases the wait in changeInstrument.
                loadedSoundFiles++;
                // 2 * 34 = 68 completions make up one full batch from loadSoundFiles.
                if (loadedSoundFiles ==2 * NUMBER_OF_SAMPLES) loadedSoundFilesDONE=true;

            }
        });
    }

    /**
     * Resolves raw resources named "v" and "p" followed by the MIDI number at run time, for
     * example v55 to v88 with the violin's nut notes. The counter is reset first so the listener
     * counts only this batch.
     */
    private void loadSoundFiles() {
        this.loadedSoundFiles = 0;
        String packageName = this.getContext().getPackageName();
        for (int i = NUT_NOTES[0]; i < (NUT_NOTES[0] + NUMBER_OF_SAMPLES); i++) {
            String soundName = packageName + ":raw/v" + i;
            int soundID = getContext().getResources().getIdentifier(soundName, null, null);
            this.soundFileIDArray.put(i, soundPool.load(this.getContext(), soundID, 1));

            String pizzicatoSoundName = packageName + ":raw/p" + i;
            int pizzicatoSoundID = getContext().getResources().getIdentifier(pizzicatoSoundName, null, null);
            this.pizzicatoSoundFileIDArray.put(i, soundPool.load(this.getContext(), pizzicatoSoundID, 1));
        }
    }

    /**
     * Walks the range given by the current NUT_NOTES, so it has to run before NUT_NOTES is
     * replaced; changeInstrument calls it in that order.
     */
    private void unloadSoundFiles() {
        for (int i = NUT_NOTES[0]; i < NUT_NOTES[0] + NUMBER_OF_SAMPLES; i++) {
            soundPool.unload(this.soundFileIDArray.get(i));
            soundPool.unload(this.pizzicatoSoundFileIDArray.get(i));
        }
    }

    /**
     * Lists the song assets, stores each header in songInfoArray, then restores the played-songs
     * list from preferences. An IOException leaves songFileList as it was and skips the header
     * load.
     */
    private void initSongs(){
        AssetManager assetManager = this.getContext().getAssets();

        try {
            //Get list of file from folder
            songFileList = assetManager.list("songs");
            songInfoArray.clear();
            for (int i=0; i< songFileList.length; i++) {
                loadSongInfo(i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty stored set leaves the in-memory playedSongs list untouched rather than clearing
        // it.
        Set<String> playedSongsPref = PreferenceManager.getDefaultSharedPreferences(getContext()).getStringSet("playedSongs", Collections.<String>emptySet());
        if(!playedSongsPref.isEmpty()){
            playedSongs=new ArrayList<>(playedSongsPref);
        }
    }

    /**
     * Keeps only element 0, the header object holding names such as SongName and SongNameEn; a
     * parse error skips that song without adding anything.
     */
    private void loadSongInfo(int songIndex) {
        String jsonString = loadJSONFromAsset(songIndex);
        JSONArray songArray;
        JSONObject songObj;
        try {
            songArray = new JSONArray(jsonString);
            songObj = songArray.getJSONObject(0);
            songInfoArray.add(songObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the whole asset, decodes it as UTF-8 and decrypts it with AESCrypt using the key from
     * LaRanita; callers parse the result as a JSON array. An IOException returns null.
     */
    public String loadJSONFromAsset(int songIndex) {
        String json= null;
        String ID= new LaRanita().get();
        try {
            String songFile=songDirectory +songFileList[songIndex];
            InputStream is = this.getContext().getAssets().open(songFile);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

            try {
                json= AESCrypt.decrypt(ID, json);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Loads song songIndex, publishes its length, computes bassMOD, records it as played, logs a
     * Firebase event, and prepares step 1 when the song has more than one step.
     */
    public void loadSong(int songIndex) {
        // Index 0 is the free-play entry: the expected-note lists are emptied and free play is
        // switched on.
        if (songIndex==0) {
            clearNextNotesAndFingers();
            maxSongSteps=0;
            freePlay = true;
            // Stores "freePlay" as false; updateSettings inverts this preference, so it reads back
            // as free play on.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("freePlay", false).apply();
        }
        String jsonString=loadJSONFromAsset(songIndex);
        JSONObject songObj;
        try {
            loadedSongName="";
            loadedSongNameEN="";
            playSong = new JSONArray(jsonString);
            // Element 0 is the header, so a song array of length 31 has 30 steps.
            maxSongSteps=playSong.length()-1;
            if (mObserver != null) mObserver.setMaxSongSteps(maxSongSteps);
            // Must run before getALLSongNotes, whose bass cases read bassMOD.
            getBassMOD();
            songObj = playSong.getJSONObject(0);
            loadedSongName=songObj.getString("SongName");
            loadedSongNameEN=songObj.getString("SongNameEn");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Adds the name each time the song loads; the HashSet built next removes duplicates
            // before saving.
            playedSongs.add(loadedSongName);
            Set<String> playedSongsSet = new HashSet<>(playedSongs);
            prefs.edit().putStringSet("playedSongs",playedSongsSet).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Envía stat del tema seleccionada
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Songs");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Loaded");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, loadedSongName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Resetting to 0 lets getNextSongNotes increment straight to step 1.
        actualStep=0;
        // getALLSongNotes fills songNotes before getNextSongNotes reads step 1 from it.
        if (maxSongSteps > 1) {
            getALLSongNotes();
            getNextSongNotes(true);
        }

    }

    /**
     * Needs the view's measured size, so it must run after layout; it rebuilds every scaled bitmap
     * and position array from getWidth, getHeight and MainActivity's neck fractions.
     */
    public void scaleApptoScreen() {
        screenWidth = getWidth();
        screenHeight = getHeight();

        // The neck spans neckPercentX minus 0.05 of the width; the strip to its right holds the
        // pizzicato button.
        playAreaPercentX = MainActivity.neckPercentX - 0.05;
        playAreaPercentY = MainActivity.neckPercentY - 0.00;

        playAreaWidth = screenWidth * playAreaPercentX;
        playAreaHeight = screenHeight * playAreaPercentY;

        // Frets start 3% of the play-area width in from the left; the vertical offset comes from
        // MainActivity.neckOffsetPercentY.
        playAreaOffsetX = (float) (playAreaWidth * 0.03);
        playAreaOffsetY = (float) (screenHeight * MainActivity.neckOffsetPercentY);
        pizzicatoWidth = (int)(screenWidth*0.09);
        pizzicatoHeight = (int) (playAreaHeight * 0.80);
        // The four cords get thicknesses of 2%, 1.6%, 1.3% and 1% of the play-area height, with
        // cord index 0 the thickest.
        cord1_bmScaled = Bitmap.createScaledBitmap(cord_bm, screenWidth,(int) (playAreaHeight *0.02), true);
        cord2_bmScaled = Bitmap.createScaledBitmap(cord_bm, screenWidth, (int) (playAreaHeight *0.016), true);
        cord3_bmScaled = Bitmap.createScaledBitmap(cord_bm, screenWidth, (int) (playAreaHeight *0.013), true);
        cord4_bmScaled = Bitmap.createScaledBitmap(cord_bm, screenWidth, (int) (playAreaHeight *0.01), true);
        fret_bmScaled = Bitmap.createScaledBitmap(fret_bm, (int)(playAreaWidth * 0.0125), (int)playAreaHeight, true);
        // All note markers share one size, 7.5% of the play-area width by 25% of its height, so
        // the same offsets fit every marker.
        all_notes_bmScaled = Bitmap.createScaledBitmap(all_notes_bm, (int) (playAreaWidth *0.075), (int) (playAreaHeight *0.25), true);
        play_notes_bmScaled = Bitmap.createScaledBitmap(play_notes_bm, (int) (playAreaWidth *0.075), (int) (playAreaHeight *0.25), true);
        next_notes_bmScaled = Bitmap.createScaledBitmap(next_notes_bm, (int) (playAreaWidth *0.075), (int) (playAreaHeight *0.25), true);
        next_notes_4th_bmScaled = Bitmap.createScaledBitmap(next_notes_4th_bm, (int) (playAreaWidth *0.075), (int) (playAreaHeight *0.25), true);
        next_notes_high4th_bmScaled = Bitmap.createScaledBitmap(next_notes_high4th_bm, (int) (playAreaWidth *0.075), (int) (playAreaHeight *0.25), true);
        pizzicato_bmScaled = Bitmap.createScaledBitmap(pizzicato_bm, pizzicatoWidth, pizzicatoHeight, true);
        pizzicato_dark_bmScaled = Bitmap.createScaledBitmap(pizzicato_dark_bm, pizzicatoWidth, pizzicatoHeight , true);
        spark_bmScaled = Bitmap.createScaledBitmap(spark_bm, (int) (playAreaHeight *0.25), (int) (playAreaHeight *0.25), true);
        spark4th_bmScaled = Bitmap.createScaledBitmap(spark4th_bm, (int) (playAreaHeight *0.25), (int) (playAreaHeight *0.25), true);
        spark4thH_bmScaled = Bitmap.createScaledBitmap(spark4thH_bm, (int) (playAreaHeight *0.25), (int) (playAreaHeight *0.25), true);
        sparkHigh_bmScaled = Bitmap.createScaledBitmap(sparkHigh_bm, (int) (playAreaHeight *0.5), (int) (playAreaHeight *0.25), true);
        sparkLow_bmScaled = Bitmap.createScaledBitmap(sparkLow_bm, (int) (playAreaHeight *0.5), (int) (playAreaHeight *0.25), true);

        spark_bmScaled_midWidth = (spark_bmScaled.getWidth() / 2);
        sparkHigh_bmScaled_height=sparkHigh_bmScaled.getHeight();
        fret_bmScaled_midWidth = fret_bmScaled.getWidth() / 2;
        cord1_bmScaled_midHeight = cord1_bmScaled.getHeight() / 2;
        cord2_bmScaled_midHeight = cord2_bmScaled.getHeight() / 2;
        cord3_bmScaled_midHeight = cord3_bmScaled.getHeight() / 2;
        cord4_bmScaled_midHeight = cord4_bmScaled.getHeight() / 2;
        all_notes_bmScaled_midWidth = all_notes_bmScaled.getWidth() / 2;
        all_notes_bmScaled_midHeight = all_notes_bmScaled.getHeight()/2;
        // The left edge is placed a quarter of the button's width left of the centre computed
        // below, while the vertical edge uses half the height.
        pizzicato_bmScaled_midWidth = pizzicato_bmScaled.getWidth() / 4;
        pizzicato_bmScaled_midHeight = pizzicato_bmScaled.getHeight()/2;

        // Centre of the strip right of the neck: with playAreaPercentX 0.8 and a width of 1000, x
        // = 1000 * (0.8 + 0.1) = 900.
        pizzicatoCenterPositionX= (float) (screenWidth * (playAreaPercentX + (1-playAreaPercentX) / 2));
        pizzicatoCenterPositionY= (float) (playAreaOffsetY + (playAreaHeight * 0.5));
        pizzicatoPositionX = (float) ((screenWidth * (playAreaPercentX + (1-playAreaPercentX) / 2)) - pizzicato_bmScaled_midWidth);
        pizzicatoPositionY = (float) ((playAreaOffsetY + (playAreaHeight * 0.5)) - pizzicato_bmScaled_midHeight);

        // Equal-tempered spacing: each fret shrinks the remaining length by 2^(1/12), and the
        // factor 2 makes fret 12 land exactly at offsetX + playAreaWidth. With width 1000 and
        // offsetX 30, fret 0 is at 30, fret 7 at 30 + (1000 - 667.4) * 2 = 695.2, and fret 12 at
        // 1030.
        for (int fret = 0; fret < FRETS_PER_CORD; fret++) {
            this.positionX[fret] = (float) (playAreaOffsetX + (playAreaWidth - (playAreaWidth / Math.pow(2, (((double) fret) / 12)))) * 2); // times 2 to return to normal
        }

        for (int cord = 0; cord < NUM_OF_CORDS; cord++) {
            // Cord index 0 sits at 7/8 of the height (bottom) and index 3 at 1/8 (top). With
            // height 400 and offsetY 100, index 2 is at 100 + 400 * 3/8 = 250.
            this.positionY[cord] = (float) (playAreaOffsetY + (playAreaHeight * (((3 - cord) * 2 + 1) / 8.00))); // cord positions swap >> from [0,1,2,3] to [3,2,1,0] as order is inverted
        }

        for (int fret = 0; fret < FRETS_PER_CORD; fret++) {
            this.fretsPositionX[fret] = this.positionX[fret] - fret_bmScaled_midWidth;
        }

        this.cordsPositionY[0] = this.positionY[0] - cord1_bmScaled_midHeight;
        this.cordsPositionY[1] = this.positionY[1] - cord2_bmScaled_midHeight;
        this.cordsPositionY[2] = this.positionY[2] - cord3_bmScaled_midHeight;
        this.cordsPositionY[3] = this.positionY[3] - cord4_bmScaled_midHeight;

        for (int fret = 0; fret < FRETS_PER_CORD; fret++) {
            this.notesPositionX[fret] = this.positionX[fret] - all_notes_bmScaled_midWidth;
        }
        for (int cord = 0; cord < NUM_OF_CORDS; cord++) {
            this.notesPositionY[cord] = this.positionY[cord] - all_notes_bmScaled_midHeight;
        }

        // The label size scales with the marker width and with neckPercentY.
        labelSizePercent = 0.40;
        labelSize = (float)(all_notes_bmScaled.getWidth() * labelSizePercent * MainActivity.neckPercentY); // normalize for all smart phones
        labelSize_midWidth=(float)(labelSize /2.4);
        for (int fret = 0; fret < FRETS_PER_CORD; fret++) {
            labelPositionX[fret] = this.positionX[fret] + labelSize_midWidth;
        }

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(labelSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Shadow offset and blur are a tenth of the text size, so they scale with the labels.
        textPaint.setShadowLayer(labelSize/10,labelSize/10,labelSize/10, Color.BLACK);

        graytextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graytextPaint.setColor(Color.GRAY);
        graytextPaint.setTextSize(labelSize);
        graytextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        graytextPaint.setTextAlign(Paint.Align.CENTER);
        graytextPaint.setShadowLayer(labelSize/10,labelSize/10,labelSize/10, Color.BLACK);

        redtextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redtextPaint.setColor(Color.RED);
        redtextPaint.setTextSize(labelSize*2);
        redtextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        redtextPaint.setTextAlign(Paint.Align.CENTER);
        redtextPaint.setShadowLayer(labelSize/10,labelSize/10,labelSize/10, Color.BLACK);
        // Width of "XX" in the large red font, used to move the repeat count to the right of its
        // note.
        redtextMidWidth = redtextPaint.measureText("XX");

        // One paint per fret; index k is used only for the guide line on fret k.
        for (int fret = 0; fret < FRETS_PER_CORD; fret++) {
            this.guidelinesPaints[fret] = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.guidelinesPaints[fret].setAntiAlias(true);
        }
        this.guidelinesPaints[0].setColor(0xF0666666);
        this.guidelinesPaints[1].setColor(0xF0AA0000);
        this.guidelinesPaints[2].setColor(0xF0BB0000);
        this.guidelinesPaints[3].setColor(0xF00000AA);
        this.guidelinesPaints[4].setColor(0xF00000BB);
        this.guidelinesPaints[5].setColor(0xF000BB00);
        this.guidelinesPaints[6].setColor(0xF0009900);
        this.guidelinesPaints[7].setColor(0xF0CCCC00);
        this.guidelinesPaints[8].setColor(0xF0BB6600);
        this.guidelinesPaints[9].setColor(0xF0CC6600);
        this.guidelinesPaints[10].setColor(0xF0660099);
        this.guidelinesPaints[11].setColor(0xF0660099);
        this.guidelinesPaints[12].setColor(0xF0990099);

        // Strokes alternate between the full label size and labelSize / 2.4, so neighbouring guide
        // lines differ in width as well as colour.
        this.guidelinesPaints[0].setStrokeWidth(labelSize);
        this.guidelinesPaints[1].setStrokeWidth(labelSize_midWidth);
        this.guidelinesPaints[2].setStrokeWidth(labelSize);
        this.guidelinesPaints[3].setStrokeWidth(labelSize_midWidth);
        this.guidelinesPaints[4].setStrokeWidth(labelSize);
        this.guidelinesPaints[5].setStrokeWidth(labelSize);
        this.guidelinesPaints[6].setStrokeWidth(labelSize_midWidth);
        this.guidelinesPaints[7].setStrokeWidth(labelSize);
        this.guidelinesPaints[8].setStrokeWidth(labelSize_midWidth);
        this.guidelinesPaints[9].setStrokeWidth(labelSize);
        this.guidelinesPaints[10].setStrokeWidth(labelSize_midWidth);
        this.guidelinesPaints[11].setStrokeWidth(labelSize);
        this.guidelinesPaints[12].setStrokeWidth(labelSize);
    }

    /**
     * Turns on drawing and touch handling; call it only after scaleApptoScreen has built the
     * bitmaps and positions.
     */
    public void initView() {
        this.readyToDraw = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until initView sets readyToDraw, nothing is drawn, because the scaled bitmaps may not
        // exist yet.
        if (readyToDraw) {
            super.onDraw(canvas);

            // Drawn first so that the cords and markers paint over it; the dark bitmap shows while
            // pizzicato is on.
            if (pizzicatoOn) canvas.drawBitmap(pizzicato_dark_bmScaled, pizzicatoPositionX, pizzicatoPositionY, null);
            else canvas.drawBitmap(pizzicato_bmScaled, pizzicatoPositionX, pizzicatoPositionY, null);

            // Each selected fret gets a line across the full play-area height at that fret's
            // centre.
            if (guidelinesSelected!=null) {
                for (int guideline : guidelinesSelected) {
                    canvas.drawLine(this.positionX[guideline], this.playAreaOffsetY, this.positionX[guideline], (float) this.playAreaHeight + this.playAreaOffsetY, this.guidelinesPaints[guideline]);
                }
            }

            // Frets, then the marker grid of 13 frets by 4 cords, then the cords, are painted back
            // to front in that order.
            if (fretsOn) for (int fret = 0; fret < FRETS_PER_CORD; fret++) canvas.drawBitmap(fret_bmScaled, this.fretsPositionX[fret], this.playAreaOffsetY, null);
            if (buttonsOn) for (int fret = 0; fret < FRETS_PER_CORD; fret++) {
                for (int cord = 0; cord < NUM_OF_CORDS; cord++) canvas.drawBitmap(all_notes_bmScaled, this.notesPositionX[fret], this.notesPositionY[cord], null);
            }

            canvas.drawBitmap(this.cord1_bmScaled, 0, this.cordsPositionY[0], null);
            canvas.drawBitmap(this.cord2_bmScaled, 0, this.cordsPositionY[1], null);
            canvas.drawBitmap(this.cord3_bmScaled, 0, this.cordsPositionY[2], null);
            canvas.drawBitmap(this.cord4_bmScaled, 0, this.cordsPositionY[3], null);

            // 4th-position markers go under the main next-note markers drawn after them, so where
            // both fall on one spot the main marker shows.
            if (highlight4th) {
                int nextNotesCount = nextNotes.size();
                for (int i = 0; i < nextNotesCount; i++) {
                    canvas.drawBitmap(next_notes_high4th_bmScaled, this.notesPositionX[nextNotes4thFretPos.get(i)], this.notesPositionY[nextNotes4thCordPos.get(i)], null);
                }
            } else {
                int nextNotes4thCount = nextNotes4thFretPos.size();
                for (int i = 0; i < nextNotes4thCount; i++) {
                    canvas.drawBitmap(next_notes_4th_bmScaled, this.notesPositionX[nextNotes4thFretPos.get(i)], this.notesPositionY[nextNotes4thCordPos.get(i)], null);
                }
            }
            int nextNotesCount = nextNotesFretPos.size();
            for (int i = 0; i < nextNotesCount; i++) {
                canvas.drawBitmap(next_notes_bmScaled, this.notesPositionX[nextNotesFretPos.get(i)], this.notesPositionY[nextNotesCordPos.get(i)], null);
            }
            // In hand mode, fingers that are sounding get a play marker; cordNum counts from 1,
            // hence the minus 1 for the array index.
            if (!audioMode) {
                int activeFingersCount = mActiveFingers.size();
                for (int i = 0; i < activeFingersCount; i++) {
                    if (mActiveFingers.valueAt(i).isPlaying)
                        canvas.drawBitmap(play_notes_bmScaled, this.notesPositionX[mActiveFingers.valueAt(i).fretNum], this.notesPositionY[mActiveFingers.valueAt(i).cordNum - 1], null);
                }
                // While a song step is auto-playing, the expected notes also get play markers.
                if (autoplaying) {
                    int altPlayNotesCount = nextNotesFretPos.size();
                    for (int i = 0; i < altPlayNotesCount; i++) {
                        canvas.drawBitmap(play_notes_bmScaled, this.notesPositionX[nextNotesFretPos.get(i)], this.notesPositionY[nextNotesCordPos.get(i)], null);
                    }
                }
            } else {
                // Every expected note shows the repeat count of the current step when that step is
                // part of a run longer than one.
                int nextNotesCount2 = nextNotes.size();
                for (int i = 0; i < nextNotesCount2; i++) {
                    if (noteRepeatTimes.get(actualStep)>1) canvas.drawText("X" + noteRepeatTimes.get(actualStep), this.positionX[nextNotesFretPos.get(i)]+redtextMidWidth, this.positionY[nextNotesCordPos.get(i)] + labelSize, redtextPaint);
                }
                // Sparkle x positions are already in pixels, taken from the detected pitch, so
                // they slide between frets.
                int sparkNotesFretPosXCount = sparkNotesFretPosX.size();
                for (int i = 0; i < sparkNotesFretPosXCount; i++) {
                    canvas.drawBitmap(spark_bmScaled, sparkNotesFretPosX.get(i), this.notesPositionY[sparkNotesCordPos.get(i)], null);
                }
                if (highlight4th) {
                    int nextNotes4thCordPosCount = sparkNotes4thFretPosX.size();
                    for (int i = 0; i < nextNotes4thCordPosCount; i++) {
                        canvas.drawBitmap(spark4thH_bmScaled, sparkNotes4thFretPosX.get(i), this.notesPositionY[sparkNotes4thCordPos.get(i)], null);
                    }
                } else {
                    int nextSparklesCount = sparkNotes4thFretPosX.size();
                    for (int i = 0; i < nextSparklesCount; i++) {
                        canvas.drawBitmap(spark4th_bmScaled, sparkNotes4thFretPosX.get(i), this.notesPositionY[sparkNotes4thCordPos.get(i)], null);
                    }
                }
            }
        // Labels are drawn on a canvas rotated -90 degrees so the text reads along the cords.
        if (this.labelsOn) {
            switch(this.labelType) {
                case 0:
                    canvas.save();
                    canvas.rotate(-90);
                    int nextFingersCount = nextFingers.size();
                    for (int i = 0; i < nextFingersCount; i++) {
                        // After rotate(-90), a point drawn at (u, v) lands on screen at (v, -u),
                        // so (-positionY, labelPositionX) lands at (labelPositionX, positionY):
                        // the label sits beside its note marker.
                        canvas.drawText(nextFingers.get(i), -this.positionY[nextNotesCordPos.get(i)], this.labelPositionX[nextNotesFretPos.get(i)], textPaint);
                    }
                    // Grey 4th-position finger labels are added only when at least one
                    // 4th-position cord differs from the main one, so identical positions are not
                    // labelled twice.
                    if (show4thlabels&&!nextNotesCordPos.equals(nextNotes4thCordPos)) {
                        int nextFingers4thCount = nextFingers.size();
                        for (int i = 0; i < nextFingers4thCount; i++) {
                            canvas.drawText(nextFingers4th.get(i), -this.positionY[nextNotes4thCordPos.get(i)], this.labelPositionX[nextNotes4thFretPos.get(i)], graytextPaint);
                        }
                    }
                    canvas.restore();
                    break;
                case 1:
                    canvas.save();
                    canvas.rotate(-90);
                    if (show4thlabels) {
                        int nextFingers4thCount = nextNotes.size();
                        for (int i = 0; i < nextFingers4thCount; i++) {
                            canvas.drawText(NOTE_NAMES.get(nextNotes.get(i)), -this.positionY[nextNotes4thCordPos.get(i)], this.labelPositionX[nextNotes4thFretPos.get(i)], graytextPaint);
                        }
                    }
                    int nextNoteCount2 = nextNotes.size();
                    for (int i = 0; i < nextNoteCount2; i++) {
                        canvas.drawText(NOTE_NAMES.get(nextNotes.get(i)), -this.positionY[nextNotesCordPos.get(i)], this.labelPositionX[nextNotesFretPos.get(i)], textPaint);
                    }
                    canvas.restore();
                    break;
                // Label type 2 names all 52 positions (13 frets by 4 cords) from the open-cord
                // note plus the fret.
                case 2:
                    canvas.save();
                    canvas.rotate(-90);
                    for (int fret = 0; fret < FRETS_PER_CORD; fret++) {
                        for (int cord = 0; cord < NUM_OF_CORDS; cord++) {
                            canvas.drawText(NOTE_NAMES.get(NUT_NOTES[cord] + fret), -this.positionY[cord], this.labelPositionX[fret], textPaint);
                        }
                    }
                    canvas.restore();
                    break;
                // Types 3 and 4 label only the fret numbers that the instrument's natural or sharp
                // tables list for each cord.
                case 3:
                    canvas.save();
                    canvas.rotate(-90);
                    for (int fret = 0; fret < NATURAL_NOTE_FRETS_PER_CORD; fret++) {
                        for (int cord = 0; cord < NUM_OF_CORDS; cord++) {
                            canvas.drawText(NOTE_NAMES.get(NUT_NOTES[cord] + NATURAL_NOTE_FRETS[cord][fret]), -this.positionY[cord], this.labelPositionX[NATURAL_NOTE_FRETS[cord][fret]], textPaint);
                        }
                    }
                    canvas.restore();
                    break;
                case 4:
                    canvas.save();
                    canvas.rotate(-90);
                    for (int fret = 0; fret < SHARP_NOTE_FRETS_PER_CORD; fret++) {
                        for (int cord = 0; cord < NUM_OF_CORDS; cord++) {
                            canvas.drawText(NOTE_NAMES.get(NUT_NOTES[cord] + SHARP_NOTE_FRETS[cord][fret]), -this.positionY[cord], this.labelPositionX[SHARP_NOTE_FRETS[cord][fret]], textPaint);
                        }
                    }
                    canvas.restore();
                    break;
            }
        }
         // Out-of-range indicators: the high one at the top-left corner, the low one along the
         // bottom edge, raised by its own height.
         if (sparkStatus==2){
             canvas.drawBitmap(sparkHigh_bmScaled, 0, 0, null);
         }
             else if(sparkStatus==1){
            canvas.drawBitmap(sparkLow_bmScaled, 0, (screenHeight-sparkHigh_bmScaled_height), null);
            }
        }
    }

    /**
     * Empties the sparkle lists and resets sparkStatus to 0, so no sparkle or range indicator
     * remains drawn.
     */
    public void clearSparkNotes(){
        sparkNotes.clear();
        sparkCentsRef.clear();
        sparkNotesCordPos.clear();
        sparkNotesFretPosX.clear();
        sparkNotes4thCordPos.clear();
        sparkNotes4thFretPosX.clear();
        sparkStatus=0;
    }

    /**
     * Posted every 5 ms to the UI thread by the timer while in audioMode. sparkAudio must be set
     * before audioMode is switched on.
     */
    public void sparkCheck() {
        if (!audioMode) return;
        // When the detected note and the integer part of centsRef match the stored sparkle,
        // nothing has moved, so the positions are kept.
        if (sparkNotes.size() > 0 && sparkAudio.note == sparkNotes.get(0) && (int) sparkAudio.centsRef == sparkCentsRef.get(0).intValue())
            return;
        clearSparkNotes();
        // A note of 0 clears the sparkles and indicators and redraws.
        if (sparkAudio.note==0){sparkStatus=0;clearSparkNotes(); postInvalidate(); return;}
        // Below the lowest open cord: only the low indicator is drawn.
        if (sparkAudio.note < NUT_NOTES[0]) {
            sparkStatus=1;
            postInvalidate();
            return;
        }
        // NUT_NOTES[3] + 13 and above lies beyond the top cord's frets (0 to 12).
        if (sparkAudio.note >= (NUT_NOTES[3] + FRETS_PER_CORD)) {
            sparkStatus=2;
            postInvalidate();
            return;
        }
        // In range: the sparkle is rebuilt from the current pitch.
        sparkStatus=0;
        //store values in array
        sparkNotes.add(sparkAudio.note);
        sparkCentsRef.add(sparkAudio.centsRef);
        //draw sparkles positions
        int sparkNotesCount = sparkNotes.size();
        // The lists were just cleared and one note added, so this loop body runs once.
        for (int i = 0; i < sparkNotesCount; i++) {
            //Cord position for Sparkles is the same as used first string pressed
            if (sparkNotes.get(i) >= NUT_NOTES[3]) {
                sparkNotesCordPos.add(3);
            } else if (sparkNotes.get(i) < NUT_NOTES[3] && sparkNotes.get(i) >= NUT_NOTES[2]) {
                sparkNotesCordPos.add(2);
            } else if (sparkNotes.get(i) < NUT_NOTES[2] && sparkNotes.get(i) >= NUT_NOTES[1]) {
                sparkNotesCordPos.add(1);
            } else {
                sparkNotesCordPos.add(0);
            }

            //grab cents and stick into fret
            float cents = sparkCentsRef.get(i) + ((69 - NUT_NOTES[sparkNotesCordPos.get(i)]) * 100);
            sparkNotesFretPosX.add((float) (playAreaOffsetX + (float) (playAreaWidth - (playAreaWidth / Math.pow(2, cents / 1200))) * 2) - spark_bmScaled_midWidth);

            // 4th position cords/fret, used to high light
            if (sparkNotes.get(i) >= NUT_NOTES[0] && sparkNotes.get(i) < NUT_NOTES[0] + FRETS_PER_CORD) {
                sparkNotes4thCordPos.add(0);
            } else if (sparkNotes.get(i) >= NUT_NOTES[1] && sparkNotes.get(i) < NUT_NOTES[1] + FRETS_PER_CORD) {
                sparkNotes4thCordPos.add(1);
            } else if (sparkNotes.get(i) >= NUT_NOTES[2] && sparkNotes.get(i) < NUT_NOTES[2] + FRETS_PER_CORD) {
                sparkNotes4thCordPos.add(2);
            } else {
                sparkNotes4thCordPos.add(3);
            }
            if (sparkNotes.get(i) - NUT_NOTES[sparkNotes4thCordPos.get(i)] < FRETS_PER_CORD) {
                float cents2 = sparkCentsRef.get(i) + ((69 - NUT_NOTES[sparkNotes4thCordPos.get(i)]) * 100);
                sparkNotes4thFretPosX.add((float) (playAreaOffsetX + (float) (2 * (playAreaWidth - (playAreaWidth / Math.pow(2, cents2 / 1200)))) - spark_bmScaled_midWidth));
            }

        }

        //check if the ADVANCE function should be active
        int nextNotesCount = nextNotes.size();
        // The step advances when the detected note equals the first or the second expected note
        // and cents lies strictly within plus or minus sparkSensibility; with the default setting
        // of 5, that is between -10 and 10.
        if (nextNotesCount > 0) {
            if (sparkNotes.get(0).equals(nextNotes.get(0)) && sparkAudio.cents < sparkSensibility && sparkAudio.cents > -sparkSensibility) {
                getNextSongNotes(true);
                clearSparkNotes();
            }
            else if (nextNotes.size()>1&&sparkNotes.get(0).equals(nextNotes.get(1)) && sparkAudio.cents < sparkSensibility && sparkAudio.cents > -sparkSensibility) {
                getNextSongNotes(true);
                clearSparkNotes();
            }
        }
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored before initView and in audio mode.
        if (readyToDraw && !audioMode) {
            int pointerIndex = event.getActionIndex();
            int pointerId = event.getPointerId(pointerIndex);
            int maskedAction = event.getActionMasked();
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The Finger works out its fret, cord, MIDI note and sample ids from the touch
                    // position when it is created.
                    mActiveFingers.put(pointerId, new Finger(event.getX(pointerIndex), event.getY(pointerIndex), "violin"));
                    // Runs before any sound starts, so a touch in the pizzicato zone switches the
                    // mode first and the following play uses the pizzicato samples.
                    pizzicatoCheck();
                    if (freePlay) updateSounds(pointerId);
                    else if (System.nanoTime() - previousTouch > 50000000L) { // ignore touches closer than 50 ms
                        previousTouch = System.nanoTime();
                        // On the first tap the current step sounds; on a later tap while
                        // auto-playing, the step advances and the new notes sound.
                        if (!autoplaying) {
                            stopNextNoteSounds();
                            playSongNotes();
                        } else {
                            stopNextNoteSounds();
                            getNextSongNotes(true);
                            playSongNotes();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // In free play, every pointer in the move event updates its Finger, then cord
                    // changes are handled before updateSounds decides what to play.
                    if (freePlay) {
                        int pointerCount = event.getPointerCount();
                        for (int i = 0; i < pointerCount; i++) {
                            int id = event.getPointerId(i);
                            if (mActiveFingers.get(id) != null) mActiveFingers.get(id).updateFinger(event.getX(i), event.getY(i));
                            checkAreaCordChange(id);
                            updateSounds(id);
                        }
                    }
                    break;
                default:
                    // up, pointer up, cancel and any other action
                    if (freePlay) {
                        // The correctness check runs before the lifted finger is removed, so its
                        // note still counts toward the expected notes.
                        getNextSongNotes(checkIfCorrect());
                        removeFinger(pointerId);
                        pizzicatoCheck();
                        int activeFingersCount = mActiveFingers.size();
                        // The remaining fingers are re-evaluated, since removing a cord's owner
                        // can hand the cord to another finger on it.
                        for (int i = 0; i < activeFingersCount; i++) {
                            updateSounds(mActiveFingers.keyAt(i));
                        }
                    } else {
                        // In song mode, when the last finger lifts, the step's sounds fade, the
                        // next step is loaded and auto-play ends.
                        removeFinger(pointerId);
                        pizzicatoCheck();
                        if (mActiveFingers.size() == 0) {
                            stopNextNoteSounds();
                            getNextSongNotes(true);
                            autoplaying = false;
                        }
                    }
                    // With no fingers left, every stream up to maxSoundID is stopped outright, not
                    // faded.
                    if (mActiveFingers.size() == 0) stopAllSounds();
                    break;
            }
            invalidate();
            return true;
        }
        return true;
    }

    /**
     * Pizzicato stays on while any finger is beyond fret 13 and strictly between cord values 0 and
     * 4; the first finger found there ends the check.
     */
    public void pizzicatoCheck() {
        if (mActiveFingers.size() != 0) {
            int activeFingersCount = mActiveFingers.size();
            for (int i = 0; i < activeFingersCount; i++) {
                // touch past the last fret and between the outer cords
                if (mActiveFingers.valueAt(i).fret > FRETS_PER_CORD && mActiveFingers.valueAt(i).cord > 0.0
                        && mActiveFingers.valueAt(i).cord < NUM_OF_CORDS) {
                    // Switching modes stops every stream, so no looping bowed sample is left
                    // running under pizzicato, and the reverse.
                    if (!pizzicatoOn) {
                        stopAllSounds();
                        pizzicatoOn = true;
                    }
                    return;
                }
            }
        }
        // Reached when no finger is in the pizzicato zone, including when no finger is down at
        // all.
        if (pizzicatoOn) {
            stopAllSounds();
            pizzicatoOn = false;
        }
    }

    /**
     * Decides for finger id whether to start, restart, bend or stop its sound, after working out
     * which finger owns each cord.
     */
    private void updateSounds(int id) {
        //current cords playing notes for comparison
        int lowestCord1ID = -1;
        int lowestCord2ID = -1;
        int lowestCord3ID = -1;
        int lowestCord4ID = -1;
        int lowestCord1MIDI = -1;
        int lowestCord2MIDI = -1;
        int lowestCord3MIDI = -1;
        int lowestCord4MIDI = -1;

        // Iterate to find touch
        int mActiveFingersCount = mActiveFingers.size();
        // For each cord 1 to 4, the in-area finger with the highest midiNote wins: with fingers at
        // 64 and 67 on cord 2, the one at 67 owns cord 2.
        for (int i = 0; i < mActiveFingersCount; i++) {

            if (!mActiveFingers.valueAt(i).outOfPlayArea) {
                switch (mActiveFingers.valueAt(i).cordNum) {
                    case 1:
                        if (lowestCord1MIDI < 0) {
                            // First cordNum found as lowestCord
                            lowestCord1ID = mActiveFingers.keyAt(i);
                            lowestCord1MIDI = mActiveFingers.valueAt(i).midiNote;
                        } else {
                            // Lower CORD order for violin >> Higher is prior
                            if (mActiveFingers.valueAt(i).midiNote > lowestCord1MIDI) {
                                // Save id and cordNum as lowestCord
                                lowestCord1ID = mActiveFingers.keyAt(i);
                                lowestCord1MIDI = mActiveFingers.valueAt(i).midiNote;
                            }
                        }
                        break;
                    case 2:
                        if (lowestCord2MIDI < 0) {
                            // First cordNum found as lowestCord
                            lowestCord2ID = mActiveFingers.keyAt(i);
                            lowestCord2MIDI = mActiveFingers.valueAt(i).midiNote;
                        } else {
                            // Lower CORD order for violin >> Higher is prior
                            if (mActiveFingers.valueAt(i).midiNote > lowestCord2MIDI) {
                                // Save id and cordNum as lowestCord
                                lowestCord2ID = mActiveFingers.keyAt(i);
                                lowestCord2MIDI = mActiveFingers.valueAt(i).midiNote;
                            }
                        }
                        break;
                    case 3:
                        if (lowestCord3MIDI < 0) {
                            // First cordNum found as lowestCord
                            lowestCord3ID = mActiveFingers.keyAt(i);
                            lowestCord3MIDI = mActiveFingers.valueAt(i).midiNote;
                        } else {
                            // Lower CORD order for violin >> Higher is prior
                            if (mActiveFingers.valueAt(i).midiNote > lowestCord3MIDI) {
                                // Save id and cordNum as lowestCord
                                lowestCord3ID = mActiveFingers.keyAt(i);
                                lowestCord3MIDI = mActiveFingers.valueAt(i).midiNote;
                            }
                        }
                        break;
                    case 4:
                        if (lowestCord4MIDI < 0) {
                            // First cordNum found as lowestCord
                            lowestCord4ID = mActiveFingers.keyAt(i);
                            lowestCord4MIDI = mActiveFingers.valueAt(i).midiNote;
                        } else {
                            // Lower CORD order for violin >> Higher is prior
                            if (mActiveFingers.valueAt(i).midiNote > lowestCord4MIDI) {
                                // Save id and cordNum as lowestCord
                                lowestCord4ID = mActiveFingers.keyAt(i);
                                lowestCord4MIDI = mActiveFingers.valueAt(i).midiNote;
                            }
                        }
                        break;
                }
            }
        }
            // A finger has one cordNum, so at most one of the four cord blocks below can act for
            // it.
            if (!mActiveFingers.get(id).outOfPlayArea) {
                // SparseIntArray.get returns 0 for a missing key, so pointer id 0 would look like
                // the owner of an empty cord; the get(1, -1) test catches that case. With
                // pitchsnap, a fret change also restarts the sound at the new note.
                if ((lowestCord1ID == id && oldLowestFingerID.get(1) != id) || (lowestCord1ID == id && oldLowestFingerID.get(1, -1) == -1)
                        || (pitchsnap && lowestCord1ID == id && mActiveFingers.get(id).fretChange)) {
                    // The previous owner's stream is faded before the new owner starts, so a cord
                    // never keeps two sounds.
                    if (oldLowestFingerID.get(1, -1) != -1)
                        stopSound(mActiveFingers.get(oldLowestFingerID.get(1)));
                    playSound(mActiveFingers.get(lowestCord1ID));
                    oldLowestFingerID.put(1, lowestCord1ID);
                    // Clearing fretChange means the next move on the same fret bends the sound
                    // instead of restarting it.
                    mActiveFingers.get(id).fretChange = false;
                } else if (lowestCord1ID == id && mActiveFingers.get(id).isPlaying && !pitchsnap) modSoundRate(mActiveFingers.get(id)); //this feature is for when pitchsnap is off
                else if (pitchsnap && pitchsnapVibrato && lowestCord1ID == id && !mActiveFingers.get(id).fretChange) modSoundRate(mActiveFingers.get(id)); //when pitchsnap vibration is on only go inside when not playing a new note (hand vibrating)

                // The same start, bend and vibrato rules, applied to cord 2.
                if ((lowestCord2ID == id && oldLowestFingerID.get(2) != id) || (lowestCord2ID == id && oldLowestFingerID.get(2, -1) == -1)
                        || (pitchsnap && lowestCord2ID == id && mActiveFingers.get(id).fretChange)) {
                    if (oldLowestFingerID.get(2, -1) != -1)
                        stopSound(mActiveFingers.get(oldLowestFingerID.get(2)));
                    playSound(mActiveFingers.get(lowestCord2ID));
                    oldLowestFingerID.put(2, lowestCord2ID);
                    mActiveFingers.get(id).fretChange = false;
                } else if (lowestCord2ID == id && mActiveFingers.get(id).isPlaying && !pitchsnap)
                    modSoundRate(mActiveFingers.get(id)); //this feature is for when pitchsnap is off
                else if (pitchsnap && pitchsnapVibrato && lowestCord2ID == id && !mActiveFingers.get(id).fretChange)
                    modSoundRate(mActiveFingers.get(id)); //when pitchsnap vibration is on only go inside when not playing a new note (hand vibrating)

                // The same rules, applied to cord 3.
                if ((lowestCord3ID == id && oldLowestFingerID.get(3) != id) || (lowestCord3ID == id && oldLowestFingerID.get(3, -1) == -1)
                        || (pitchsnap && lowestCord3ID == id && mActiveFingers.get(id).fretChange)) {
                    if (oldLowestFingerID.get(3, -1) != -1)
                        stopSound(mActiveFingers.get(oldLowestFingerID.get(3)));
                    playSound(mActiveFingers.get(lowestCord3ID));
                    oldLowestFingerID.put(3, lowestCord3ID);
                    mActiveFingers.get(id).fretChange = false;
                } else if (lowestCord3ID == id && mActiveFingers.get(id).isPlaying && !pitchsnap)
                    modSoundRate(mActiveFingers.get(id)); //this feature is for when pitchsnap is off
                else if (pitchsnap && pitchsnapVibrato && lowestCord3ID == id && !mActiveFingers.get(id).fretChange)
                    modSoundRate(mActiveFingers.get(id)); //when pitchsnap vibration is on only go inside when not playing a new note (hand vibrating)

                // The same rules, applied to cord 4.
                if ((lowestCord4ID == id && oldLowestFingerID.get(4) != id) || (lowestCord4ID == id && oldLowestFingerID.get(4, -1) == -1)
                        || (pitchsnap && lowestCord4ID == id && mActiveFingers.get(id).fretChange)) {
                    if (oldLowestFingerID.get(4, -1) != -1)
                        stopSound(mActiveFingers.get(oldLowestFingerID.get(4)));
                    playSound(mActiveFingers.get(lowestCord4ID));
                    oldLowestFingerID.put(4, lowestCord4ID);
                    mActiveFingers.get(id).fretChange = false;
                } else if (lowestCord4ID == id && mActiveFingers.get(id).isPlaying && !pitchsnap)
                    modSoundRate(mActiveFingers.get(id)); //this feature is for when pitchsnap is off
                else if (pitchsnap && pitchsnapVibrato && lowestCord4ID == id && !mActiveFingers.get(id).fretChange)
                    modSoundRate(mActiveFingers.get(id)); //when pitchsnap vibration is on only go inside when not playing a new note (hand vibrating)
            } else { //OFF PLAY AREA
                // Outside the play area the finger's stream is faded; it stays in mActiveFingers
                // until it lifts.
                stopSound(mActiveFingers.get(id));
            }
    }

    /**
     * Starts the finger's sample and records the stream id on the finger and in maxSoundID.
     */
    private void playSound(Finger finger) {
        // With pitchsnap and no vibrato, the sample plays at its exact pitch; otherwise the
        // finger's fractional-fret rate bends it.
        float rate = (pitchsnap && !pitchsnapVibrato)?1: (float) finger.rate;
        if (pizzicatoOn) finger.soundID = soundPool.play(finger.pizzicatoSoundFileID, 1, 1, 1, NO_LOOP_FOREVER, rate);
        else finger.soundID = soundPool.play(finger.soundFileID, 1, 1, 1, LOOP_FOREVER, rate);
        finger.isPlaying = true;
        finger.playingFretNum = finger.fretNum;
        maxSoundID = finger.soundID;
    }

    /**
     * Only the rate changes, so a slide or vibrato bends the stream that is already sounding
     * instead of starting a new one.
     */
    private void modSoundRate(Finger finger) {
        soundPool.setRate(finger.soundID, (float) finger.rate);
    }
    /**
     * Queues the stream for fadeTick at full volume instead of stopping it, which avoids an abrupt
     * cut; fingers that are not playing are skipped.
     */
    private synchronized void stopSound(Finger finger) {
        if (finger.isPlaying) {
            fadingSoundIDArray.append(finger.soundID, 1.0f);
            finger.isPlaying=false;
        }
    }
    /**
     * When a finger has crossed onto another cord or has just come back into the area, its stream
     * is queued to fade and the old cord's owner entry is dropped, so updateSounds can start it
     * fresh on the new cord.
     */
    private synchronized void checkAreaCordChange(int id) {
        if (mActiveFingers.get(id) == null) return;
        if (mActiveFingers.get(id).cordChange) {
            mActiveFingers.get(id).cordChange = false;
            if (mActiveFingers.get(id) != null) {
                fadingSoundIDArray.append(mActiveFingers.get(id).soundID, 1.0f);

            }
            mActiveFingers.get(id).isPlaying=false;

            // remove the entry of the previous cord from oldLowestFingerID
            if (oldLowestFingerID.indexOfValue(id) >= 0) {
                // The key removed is the cord the finger left: moving from cord 2 to 3 deletes
                // entry 2, which leaves cord 2 free for other fingers.
                oldLowestFingerID.delete(mActiveFingers.get(id).prevCordNum);
            }
        }
    }
    /**
     * Fades the finger's sound, releases any cord it owned and forgets it; a missing id does
     * nothing.
     */
    private void removeFinger(int id) {
        if (mActiveFingers.get(id) == null) return;
        stopSound(mActiveFingers.get(id));
        if (oldLowestFingerID.get(1) == id) oldLowestFingerID.delete(1);
        if (oldLowestFingerID.get(2) == id) oldLowestFingerID.delete(2);
        if (oldLowestFingerID.get(3) == id) oldLowestFingerID.delete(3);
        if (oldLowestFingerID.get(4) == id) oldLowestFingerID.delete(4);
        mActiveFingers.remove(id);
    }

    /**
     * Empties every expected-note and sparkle list; the sparkCentsRef list and sparkStatus are
     * left as they are.
     */
    public void clearNextNotesAndFingers(){
        nextNotes.clear();
        nextNotesCordPos.clear();
        nextNotesFretPos.clear();
        nextFingers.clear();
        nextFingers4th.clear();
        nextNotes4thCordPos.clear();
        nextNotes4thFretPos.clear();
        sparkNotes.clear();
        sparkNotesCordPos.clear();
        sparkNotesFretPosX.clear();
        sparkNotes4thCordPos.clear();
        sparkNotes4thFretPosX.clear();
    }

    /**
     * Queues each stream started by playSongNotes for fading, then forgets them.
     */
    public synchronized void stopNextNoteSounds(){
        for (int j = 0; j < nextNotesSoundID.size(); j++){
            fadingSoundIDArray.append(nextNotesSoundID.get(j), 1.0f);
        }
        nextNotesSoundID.clear();

    }

    /**
     * Stops every stream id from 0 up to the latest one handed out by play in this view.
     */
    public void stopAllSounds() {
        for (int i = 0; i <= maxSoundID; i++) {
            soundPool.stop(i);
        }
    }

    // Offset derived from the song's lowest note, used to transpose songs for the bass instruments
    public void getBassMOD(){
        // 150 is above any MIDI note, so the first note read always replaces it; step 0 is the
        // header and is skipped.
        int lowestNote=150,notePos,midiNote;
        try {
            int lastStep=playSong.length();
            JSONArray stepArray;
            JSONArray stepNotes;

            for (int step = 1; step < lastStep; step++) {
                stepArray = playSong.getJSONArray(step);
                stepNotes = stepArray.getJSONArray(0);
                int notecount = stepNotes.length();
                for (notePos = 0; notePos < notecount; notePos++) {
                    midiNote = stepNotes.getInt(notePos);
                    if (midiNote < lowestNote) lowestNote = midiNote;
                }
            }
            lowestNote=lowestNote-27;
            // When the song's lowest note is 55 or higher, the later transposition puts it on 33
            // for SMALLBASS and 28 for CONTRABASS, the first entries of SMALLBASSNOTES and
            // CONTRABASSNOTES. For example, lowest 62 gives 35 and bassMOD 7, and 62 - (22 + 7) =
            // 33, 62 - (27 + 7) = 28.
            bassMOD=Math.abs(lowestNote - 28);
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * True when the notes of the current cord owners include every expected note: owners playing
     * 67 and 74 satisfy an expected 67. Songs with 1 step or fewer never count as correct.
     */
    public boolean checkIfCorrect(){
    List<Integer> oldLowestFingerIDMIDINotes = new ArrayList<>();
    if (maxSongSteps<=1) return false;
        int oldLowestFingerIDCount = oldLowestFingerID.size();
        for (int j = 0; j < oldLowestFingerIDCount; j++) {
            oldLowestFingerIDMIDINotes.add(mActiveFingers.get(oldLowestFingerID.valueAt(j)).midiNote);
        }
    return oldLowestFingerIDMIDINotes.containsAll(nextNotes);
    }

    /**
     * Builds songNotes with each step's notes transposed for the current instrument, then fills
     * noteRepeatTimes with run lengths.
     */
    public void getALLSongNotes(){
        int notepos, midiNote;
        songNotes = new SparseArray<>(maxSongSteps);
        noteRepeatTimes=new SparseIntArray(maxSongSteps);
        JSONArray stepNotes;
        JSONArray previousStepNotes=new JSONArray();//this is just to have something at the beginning for comparison
        JSONArray songStepNotes;

        try {
            int repCounter=1;
            for (int step = 1; step <= maxSongSteps; step++) {
                songStepNotes = playSong.getJSONArray(step).getJSONArray(0);
                stepNotes=new JSONArray();
                int notecount = songStepNotes.length();
                for (notepos = 0; notepos < notecount; notepos++) {
                    midiNote = songStepNotes.getInt(notepos);
                    //MOD
                    switch (currentInstrument.getmINSTRUMENT()) {
                        case MapleViolinAttributes.VIOLA:
                            // Songs whose name contains "Escala" but not "Cromatica" drop an
                            // octave or stay, depending on substrings of the name; all other songs
                            // drop 7 semitones, so 67 becomes 60.
                            if (!loadedSongName.contains("Cromatica") && loadedSongName.contains("Escala")) {
                                if ((loadedSongName.contains("Si") && !loadedSongName.contains("Si#") || loadedSongName.contains("La#")) && loadedSongName.contains("high")) midiNote = midiNote - 12;
                                    else if((loadedSongName.contains("Do") || loadedSongName.contains("Re") || loadedSongName.contains("Mi")) ) midiNote = midiNote - 12;
                                    else if((loadedSongName.contains("Fa") && !loadedSongName.contains("Fab") || loadedSongName.contains("Solb")) && loadedSongName.contains("low") ) midiNote = midiNote - 12;
                            }
                            else midiNote = midiNote - 7;
                            break;

                        // The same name rules as the viola, with two-octave and one-octave shifts;
                        // other songs drop 19 semitones, so 67 becomes 48.
                        case MapleViolinAttributes.CELLO:
                            if (!loadedSongName.contains("Cromatica") && loadedSongName.contains("Escala")) {
                                if ((loadedSongName.contains("Si") && !loadedSongName.contains("Si#") || loadedSongName.contains("La#")) && loadedSongName.contains("high")) midiNote = midiNote - 24;
                                else if((loadedSongName.contains("Do") || loadedSongName.contains("Re") || loadedSongName.contains("Mi")) ) midiNote = midiNote - 24;
                                else if((loadedSongName.contains("Fa") && !loadedSongName.contains("Fab") || loadedSongName.contains("Solb")) && loadedSongName.contains("low") )midiNote = midiNote - 24;
                                else midiNote = midiNote - 12;
                            }
                            else midiNote = midiNote - 19;
                            break;
                        // Scale songs get fixed shifts chosen by substrings of the song name; the
                        // cord-numbered chromatic songs each get their own offset.
                        case MapleViolinAttributes.SMALLBASS:
                            if (loadedSongName.contains("Escala")) {
                                if (loadedSongName.contains("Cromatica")) {
                                    if (loadedSongName.contains("Cuerda 1")) midiNote = midiNote - 22;
                                    else if (loadedSongName.contains("Cuerda 2")) midiNote = midiNote - 24;
                                    else if (loadedSongName.contains("Cuerda 3"))midiNote = midiNote - 26;
                                    else if (loadedSongName.contains("Cuerda 4"))midiNote = midiNote - 28;
                                    else {if (midiNote==82)actualStep = 41;midiNote = midiNote - 22;}
                                } else if ((loadedSongName.contains("Do#") || loadedSongName.contains("Re")|| loadedSongName.contains("Mi")) && loadedSongName.contains("high")) midiNote = midiNote - 36;
                                else if((loadedSongName.contains("Sol") && !loadedSongName.contains("Solb") || loadedSongName.contains("Lab")) && loadedSongName.contains("low") ) midiNote = midiNote - 12;
                                else midiNote = midiNote - 24;
                            } else {
                                // Other songs shift by 22 + bassMOD, and any result above 60 drops
                                // one more octave.
                                midiNote = midiNote - (22+bassMOD);
                                if (midiNote > 60) {
                                    midiNote = midiNote - 12; //ajuste a octava 2
                                }
                            }
                            break;

                        // Like the small bass, with larger shifts and a drop of one more octave
                        // above 55.
                        case MapleViolinAttributes.CONTRABASS:
                            if (loadedSongName.contains("Escala")) {
                                if (loadedSongName.contains("Cromatica")) {
                                    if (loadedSongName.contains("Cuerda 1")) midiNote = midiNote - 27;
                                    else if (loadedSongName.contains("Cuerda 2")) midiNote = midiNote - 29;
                                    else if (loadedSongName.contains("Cuerda 3")) midiNote = midiNote - 31;
                                    else if (loadedSongName.contains("Cuerda 4")) midiNote = midiNote - 33;
                                    else {if (midiNote==82)actualStep = 41;midiNote = midiNote - 27;}
                                } else if ((loadedSongName.contains("Fa") && !loadedSongName.contains("Fab") || loadedSongName.contains("Solb")) && loadedSongName.contains("high")) midiNote = midiNote - 24;
                                else if (loadedSongName.contains("Sol") && !loadedSongName.contains("Solb") && !loadedSongName.contains("Sol#")) midiNote = midiNote - 24;
                                else if((loadedSongName.contains("Sol#") || loadedSongName.contains("La")|| loadedSongName.contains("Si")
                                        || loadedSongName.contains("Do") || loadedSongName.contains("Re") || loadedSongName.contains("Mib")) && loadedSongName.contains("low") ) midiNote = midiNote - 24;
                                else midiNote = midiNote - 36;
                            }
                            else {
                                midiNote = midiNote - (27+bassMOD);
                                if (midiNote > 55) {
                                    midiNote = midiNote - 12; //ajuste a octava 2
                                }
                            }
                            break;

                    }
                    // The transposed notes go into a new array, so playSong keeps the notes as
                    // written and a later instrument change can transpose them again.
                    stepNotes.put(notepos, midiNote);
                }
                songNotes.put(step, stepNotes);
                //Start of repeat function
                if (step!=1) {
                    // On the last step, an equal step extends the run and writes the count back
                    // over the whole run, including itself.
                    if (step==maxSongSteps&&stepNotes.equals(previousStepNotes)) {
                        repCounter++;
                        for (int times=repCounter-1;times>=0;times--) noteRepeatTimes.put(step-times,repCounter);
                    }
                    else if (step==maxSongSteps&&!stepNotes.equals(previousStepNotes)) {
                        for (int times=repCounter;times>=1;times--) noteRepeatTimes.put(step-times,repCounter);
                        repCounter=1; noteRepeatTimes.put(step,repCounter);
                    }
                    else
                    if (stepNotes.equals(previousStepNotes)) {
                        repCounter++;
                    }
                    else {
                        for (int times=repCounter;times>=1;times--) noteRepeatTimes.put(step-times,repCounter);
                        repCounter=1;
                    }
                }
                // Runs are detected by comparing each step with the previous one through
                // stepNotes.equals.
                previousStepNotes=stepNotes;
            }} catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With load false nothing happens; with load true it moves to the next step, wrapping past the
     * end, and rebuilds every expected-note list from songNotes.
     */
    public void getNextSongNotes(boolean load) {
        if (load) {
            clearNextNotesAndFingers();
            try {
                // Passing maxSongSteps wraps back to 1; for a real song this logs completion and
                // the play mode, and shows an interstitial once the 3-minute flag is set.
                actualStep++;
                if (actualStep > maxSongSteps) {
                    actualStep = 1;
                    //Sends completed stat for selected song
                    if (maxSongSteps>1) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Songs");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Played");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, loadedSongName);
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        //Sends stat for hand/audio mode
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Songs");
                        bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Hand/AudioMode");
                        if (audioMode)
                            bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "AudioMode");
                        else
                            bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "HandMode");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);
                        if (timerComplete) MainActivity.showInterstitial();
                    }
                }
                JSONArray stepNotes;

                // Reads the transposed notes, so getALLSongNotes must have run for the current
                // song and instrument.
                stepNotes = songNotes.get(actualStep);


                int notecount = stepNotes.length();
                for (int notepos = 0; notepos < notecount; notepos++) {
                    int midiNote = stepNotes.getInt(notepos);
                    nextNotes.add(midiNote);
                }

                int nextNotesCount = nextNotes.size();
                // Each note goes on the highest cord whose open note is not above it: violin note
                // 74 is below 76 and at least 69, so cord index 2 at fret 74 - 69 = 5.
                for (int i = 0; i < nextNotesCount; i++) {
                    //Set cords positions for main notes
                    if (nextNotes.get(i) >= NUT_NOTES[3]) {
                        nextNotesCordPos.add(3);
                    } else if (nextNotes.get(i) < NUT_NOTES[3] && nextNotes.get(i) >= NUT_NOTES[2]) {
                        nextNotesCordPos.add(2);
                    } else if (nextNotes.get(i) < NUT_NOTES[2] && nextNotes.get(i) >= NUT_NOTES[1]) {
                        nextNotesCordPos.add(1);
                    } else {
                        nextNotesCordPos.add(0);
                    }
                    // The 4th-position cord is the lowest one that reaches the note within 12
                    // frets: 74 fits 62 to 74, giving cord index 1 at fret 12.
                    nextNotesFretPos.add(nextNotes.get(i) - NUT_NOTES[nextNotesCordPos.get(i)]);

                    // 4th position cords/fret, used to high light
                    if (nextNotes.get(i) >= NUT_NOTES[0] && nextNotes.get(i) < NUT_NOTES[0] + FRETS_PER_CORD) {
                        nextNotes4thCordPos.add(0);
                    } else if (nextNotes.get(i) >= NUT_NOTES[1] && nextNotes.get(i) < NUT_NOTES[1] + FRETS_PER_CORD) {
                        nextNotes4thCordPos.add(1);
                    } else if (nextNotes.get(i) >= NUT_NOTES[2] && nextNotes.get(i) < NUT_NOTES[2] + FRETS_PER_CORD) {
                        nextNotes4thCordPos.add(2);
                    } else {
                        nextNotes4thCordPos.add(3);
                    }
                    // A note above the top cord's fret 12 gets cord 3 here but no fret entry,
                    // which is why nextNotes4thFretPos can be shorter than nextNotes.
                    if (nextNotes.get(i) - NUT_NOTES[nextNotes4thCordPos.get(i)] < FRETS_PER_CORD)
                        nextNotes4thFretPos.add(nextNotes.get(i) - NUT_NOTES[nextNotes4thCordPos.get(i)]);

                    //Saves finger names for different notes
                    nextFingers.add(FINGER_NAMES.get(nextNotesCordPos.get(i) * FRETS_PER_CORD + nextNotesFretPos.get(i)));
                    // Finger labels are keyed by cordIndex * 13 + fret: the example note 74 looks
                    // up 2 * 13 + 5 = 31 for the main label and 1 * 13 + 12 = 25 for the
                    // 4th-position label.
                    if (nextNotes4thFretPos.size() != 0)
                        nextFingers4th.add(FINGER_NAMES.get(nextNotes4thCordPos.get(i) * FRETS_PER_CORD + nextNotes4thFretPos.get(i)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reports the new step after the lists are rebuilt, so a listener that redraws sees
            // the new notes.
            if (mObserver != null) mObserver.onNoteEvent(actualStep);
        }
    }

    /**
     * Starts one stream per expected note at rate 1, pizzicato once or bowed looping, and records
     * each stream id so stopNextNoteSounds can fade them later.
     */
    private void playSongNotes(){
        int nextNotesCount = nextNotes.size();
        for (int i = 0; i < nextNotesCount; i++) {
            if (pizzicatoOn) maxSoundID = soundPool.play(this.pizzicatoSoundFileIDArray.get(nextNotes.get(i)), 1, 1, 1, NO_LOOP_FOREVER, 1);
            else maxSoundID = soundPool.play(this.soundFileIDArray.get(nextNotes.get(i)), 1, 1, 1, LOOP_FOREVER, 1);
            nextNotesSoundID.add(maxSoundID);
        }
        autoplaying=true;
    }

    /**
     * Only moves once a song step has been loaded. Because getNextSongNotes increments first,
     * barStep 4 shows step 5, and barStep equal to maxSongSteps wraps to step 1.
     */
    public void seekBarToStep(int barStep){
        if (actualStep!=0) {
            this.actualStep=barStep;
            getNextSongNotes(true);
        }
        invalidate();
    }

    /**
     * Reads every display, play and audio preference into fields, then logs each value to Firebase
     * Analytics.
     */
    public void updateSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        labelsOn = prefs.getBoolean("labels_on_off", true);
        // The stored "freePlay" value is inverted: stored true means song mode, and loadSong(0)
        // stores false to turn free play on.
        freePlay=!prefs.getBoolean("freePlay", true);
        // In song mode the "pitchSnap" preference is forced to true and the pitchsnap field keeps
        // its previous value; only in free play is the field read from the preference.
        if(!freePlay) {prefs.edit().putBoolean("pitchSnap", true).apply();}
        else pitchsnap=prefs.getBoolean("pitchSnap", false);
        buttonsOn=prefs.getBoolean("buttons_on_off", false);
        fretsOn=prefs.getBoolean("frets_on_off", false);
        highlight4th=prefs.getBoolean("highlight4th_on_off", false);
        show4thlabels=prefs.getBoolean("show_labels4th_on_off", false);
        Set<String> guidelinesFrets = prefs.getStringSet("pref_guidelines",null);
        String arrayOfGuidelines[]=null;
        if (guidelinesFrets!=null){
            int fretnum;
            this.guidelinesSelected=new int[guidelinesFrets.size()];
            // The array has at least 13 slots; only the first size() entries are read below.
            arrayOfGuidelines = guidelinesFrets.toArray(new String[FRETS_PER_CORD]);
            for (int i = 0; i < guidelinesFrets.size(); i++) {
                fretnum=-1;
                // Strings other than "0" to "12" leave fretnum at -1, and the matching slot keeps
                // its default of 0.
                switch (arrayOfGuidelines[i]) {
                    case "0":{fretnum=0;break;}
                    case "1":{fretnum=1;break;}
                    case "2":{fretnum=2;break;}
                    case "3":{fretnum=3;break;}
                    case "4":{fretnum=4;break;}
                    case "5":{fretnum=5;break;}
                    case "6":{fretnum=6;break;}
                    case "7":{fretnum=7;break;}
                    case "8":{fretnum=8;break;}
                    case "9":{fretnum=9;break;}
                    case "10":{fretnum=10;break;}
                    case "11":{fretnum=11;break;}
                    case "12":{fretnum=12;break;}
                }
                switch (fretnum) {
                    case 0:{this.guidelinesSelected[i]=0;break;}
                    case 1:{this.guidelinesSelected[i]=1;break;}
                    case 2:  {this.guidelinesSelected[i]=2;break;}
                    case 3:  {this.guidelinesSelected[i]=3;break;}
                    case 4:  {this.guidelinesSelected[i]=4;break;}
                    case 5:  {this.guidelinesSelected[i]=5;break;}
                    case 6:  {this.guidelinesSelected[i]=6;break;}
                    case 7:  {this.guidelinesSelected[i]=7;break;}
                    case 8:  {this.guidelinesSelected[i]=8;break;}
                    case 9:  {this.guidelinesSelected[i]=9;break;}
                    case 10: {this.guidelinesSelected[i]=10;break;}
                    case 11: {this.guidelinesSelected[i]=11;break;}
                    case 12: {this.guidelinesSelected[i]=12;break;}
                }
            }
            // An empty stored set means no guide lines, so the zero-length array is replaced with
            // null.
            if (guidelinesFrets.size()==0) this.guidelinesSelected=null;
        }
        //Audio Settings
        try {
            // A stored "5" gives 10 after doubling; text that does not parse falls back to 5,
            // which also gives 10.
            sparkSensibility = Integer.parseInt(prefs.getString("pref_audio_advance_sensibility", "5"));
        } catch (NumberFormatException nfe) {
            sparkSensibility = 5;
        }
        sparkSensibility=sparkSensibility*2;
        //Settings Labels
        try {
            this.labelType=Integer.parseInt(prefs.getString("label_type", "0"));
        } catch (NumberFormatException nfe) {
            this.labelType=0;
        }
        try {
            this.noteType=Integer.parseInt(prefs.getString("note_type", "0"));
        } catch (NumberFormatException nfe) {
            this.noteType=0;
        }
        // noteType values other than 0 and 1 leave NOTE_NAMES as it was.
        switch (this.noteType) {
            case 0: NOTE_NAMES = NOTE_ABC_NAMES;break;
            case 1: NOTE_NAMES = NOTE_DOREMI_NAMES;break;
        }

        //Posiciona App horizontal/vertical
        MainActivity.mainBkOffsetY = prefs.getInt("bkOffsetY", 50);
        // Layout values from preferences are copied into MainActivity's static fields, with these
        // defaults when unset.
        MainActivity.mainBkWidth = prefs.getInt("bkWidth", 730);
        MainActivity.mainBkHeight = prefs.getInt("bkHeight", 260);
        MainActivity.isLandscape = prefs.getBoolean("isLandscape", true);

        //Envía stats de las diferentes opciones del settings
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Free/AutoPlay");
        if (freePlay)
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "FREE");
        else bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AUTO");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Pitchsnap");
        if (pitchsnap)
            bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "ON");
            else bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "OFF");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);

        Bundle bundle5 = new Bundle();
        bundle5.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Labels");
        if (labelsOn)
            bundle5.putString(FirebaseAnalytics.Param.ITEM_ID, "ON");
        else bundle5.putString(FirebaseAnalytics.Param.ITEM_ID, "OFF");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle5);

        Bundle bundle13 = new Bundle();
        bundle13.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle13.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Label Type");
        bundle13.putString(FirebaseAnalytics.Param.ITEM_ID, labelTypeToString(labelType));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle13);

        Bundle bundle14 = new Bundle();
        bundle14.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle14.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Note Type");
        bundle14.putString(FirebaseAnalytics.Param.ITEM_ID,noteTypeToString (noteType));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle14);

        Bundle bundle6 = new Bundle();
        bundle6.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle6.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Display Buttons");
        if (buttonsOn)
            bundle6.putString(FirebaseAnalytics.Param.ITEM_ID, "ON");
        else bundle6.putString(FirebaseAnalytics.Param.ITEM_ID, "OFF");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle6);

        Bundle bundle7 = new Bundle();
        bundle7.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle7.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Display Frets");
        if (fretsOn)
            bundle7.putString(FirebaseAnalytics.Param.ITEM_ID, "ON");
        else bundle7.putString(FirebaseAnalytics.Param.ITEM_ID, "OFF");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle7);

        Bundle bundle8 = new Bundle();
        bundle8.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle8.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Highlight 4th Pos Notes");
        if (highlight4th)
            bundle8.putString(FirebaseAnalytics.Param.ITEM_ID, "ON");
        else bundle8.putString(FirebaseAnalytics.Param.ITEM_ID, "OFF");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle8);

        Bundle bundle9 = new Bundle();
        bundle9.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle9.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Show 4th Pos Finger/Notes");
        if (show4thlabels)
            bundle9.putString(FirebaseAnalytics.Param.ITEM_ID, "ON");
        else bundle9.putString(FirebaseAnalytics.Param.ITEM_ID, "OFF");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle9);

        // Guide-line frets are logged only when the preference exists.
        if (arrayOfGuidelines!=null) {
            Bundle bundle10 = new Bundle();
            bundle10.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
            bundle10.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guidelines in Frets");
            bundle10.putStringArray(FirebaseAnalytics.Param.ITEM_ID, arrayOfGuidelines);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle10);
        }

        Bundle bundle11 = new Bundle();
        bundle11.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle11.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Audio Sensibility (spark)");
        bundle11.putInt(FirebaseAnalytics.Param.ITEM_ID, sparkSensibility);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle11);
    }

    /**
     * Loads the instrument's samples and tables, re-transposes the current song, saves the choice,
     * waits for the samples to finish loading and then dismisses the dialog. Choosing the
     * instrument that is already loaded just dismisses the dialog.
     */
    public void changeInstrument(int instrumentIndex, DialogFragment dialog){
        // An empty sample table means nothing has loaded yet, so even the current instrument index
        // loads on the first call.
        if (soundFileIDArray.size()==0 || instrumentIndex != currentInstrument.getmINSTRUMENT()) {
            // Unloading uses the old NUT_NOTES range, so it runs before the new instrument's
            // tables replace them.
            if(soundFileIDArray.size()!=0) unloadSoundFiles();
            currentInstrument = new MapleViolinAttributes(instrumentIndex);
            NUT_NOTES = currentInstrument.getmINST_NOTES();
            FINGER_NAMES = currentInstrument.getmINST_FINGERS();
            NATURAL_NOTE_FRETS = currentInstrument.getmINST_NATURAL_NOTE_FRETS();
            SHARP_NOTE_FRETS = currentInstrument.getmINST_SHARP_NOTE_FRETS();
            loadSoundFiles();
            if (maxSongSteps > 1) {
                // Stepping back one makes getNextSongNotes land on the same step again: at step 6
                // it goes to 5, then back to 6 with the new transposition.
                actualStep--;
                getALLSongNotes();
                getNextSongNotes(true);
            }
            // Saved as "instrumentPreference" so the choice can be restored later.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("instrumentPreference", instrumentIndex).apply();

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Violin");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Instrument Type");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, currentInstrument.getmINST_NAME());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            // Reloads the song headers and the played-songs list.
            initSongs();

            //AQUI CHECAR QUE LOS SONIDOS ESTÉN CARGADOS PARA DESPUES CARGAR LA CANCIÓN CORRESPONDIENTE
            while (loadedSoundFilesDONE != true) {
                // The calling thread sleeps in 10 ms steps until the load listener has counted all
                // 68 completions; the flag is then cleared for the next load.
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }loadedSoundFilesDONE=false;
        } else {
            // Same instrument already loaded: nothing is reloaded, and the dialog is only closed.
            if (dialog.getShowsDialog()) {
                dialog.dismiss();
            }
            return;
        }

        //Closes dialog
        if (MainActivity.appNotInBackground) {
            // In the background, dismissAllowingStateLoss is used because a plain dismiss after
            // the activity has saved its state throws an IllegalStateException.
            if (dialog.getShowsDialog()) {
                dialog.dismiss();
            }
        }
        else {
            if (dialog.getShowsDialog()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
    /**
     * Maps labelType to the text logged to analytics; values outside 0 to 4 log "ERROR".
     */
    private String labelTypeToString(int input) {
        switch(input) {
            case 0: return ("Finger");
            case 1:return ("Note");
            case 2: return ("All Notes");
            case 3: return ("Natural Notes only");
            case 4: return ("Sharp Notes only");
            default: return ("ERROR");
        }
    }
    private String noteTypeToString(int input) {
        switch(input) {
            case 0: return ("ABC");
            case 1:return ("DoReMi");
            default: return ("ERROR");
        }
    }
    /**
     * Set in the constructor before loadSong, which already logs through it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * One touch point: its raw position, fractional fret and cord, the MIDI note and sample ids
     * they map to, and its playback state. updateSounds and checkAreaCordChange read and clear its
     * change flags.
     */
    public class Finger {

        public double posX;
        public double posY;
        public String instrument;
        public int soundID;
        public int midiNote;
        public boolean isPlaying = false;
        public int soundFileID;
        public int pizzicatoSoundFileID;
        public int fretNum;
        public int prevFretNum;
        public int playingFretNum;
        public double rate;
        public double fret;
        public int cordNum;
        public double cord;
        public int prevCordNum;
        public boolean fretChange = false;
        public boolean cordChange = false;
        public boolean outOfPlayArea = false;

        /**
         * Works out the finger's position on the neck once at creation; it reads playAreaWidth,
         * playAreaHeight and the offsets, so scaleApptoScreen must have run first.
         */
        public Finger(double x, double y, String instrument) {
            this.instrument = instrument;
            // Pos in Graphical app
            this.posX = x;
            this.posY = y;
            // Fret
            this.fret = (Math.log(Math.pow(playAreaWidth / (playAreaWidth - ((this.posX - playAreaOffsetX) / 2)), 12)) / Math.log(2));
            // Inverse of the positionX formula: fret = 12 * log2(W / (W - (x - offsetX) / 2)).
            // With W 1000 and offsetX 30, x = 695.2 gives 7.0; values below -0.5 or above 12.5
            // mark the finger as off the neck.
            if (this.fret < -0.5) {this.fretNum = -1;}
            else if (this.fret > FRETS_PER_CORD - 0.5) {this.fretNum = -1;}
            else { this.fretNum = (int) Math.round(this.fret);}

            // Cord
            this.cord = (1 - ((this.posY - playAreaOffsetY) / playAreaHeight)) * NUM_OF_CORDS;

            // Bottom of the play area gives 0 and top gives 4. With height 400 and offsetY 100, y
            // = 250 gives (1 - 0.375) * 4 = 2.5, so cordNum 3 by ceil; anything from 0 up to 1
            // counts as cord 1.
            if (this.cord < 0.00) {this.cordNum = -1;}
            else if (this.cord < 1.00) {this.cordNum = 1;}
            else if (this.cord > NUM_OF_CORDS) {cordNum = -1;}
            else {this.cordNum = (int) Math.ceil(this.cord);}

            // Notes
            if (this.fretNum < 0 || this.cordNum < 0 || this.fretNum > FRETS_PER_CORD
                    || this.cordNum > NUM_OF_CORDS) {
                // Out of area: midiNote, rate and sample ids keep their previous values, and
                // updateSounds fades the finger instead of playing it.
                this.outOfPlayArea = true;
            } else {
                // The rate computed next bends the nearest fret's sample toward the exact
                // position: fret 7.2 gives fretNum 7 and a rate of 2^(0.2/12), about 1.0116.
                this.outOfPlayArea = false;

                // Freq rate
                this.rate = Math.pow(2, (this.fret - this.fretNum) / 12);



                //noinspection SuspiciousNameCombination
                this.midiNote = NUT_NOTES[this.cordNum - 1] + this.fretNum;
                // midiNote is the open-cord note plus the fret, for example 62 + 5 = 67 on violin
                // cord 2; SparseIntArray.get gives 0 when that note has no loaded sample.
                this.soundFileID = soundFileIDArray.get(this.midiNote);
                this.pizzicatoSoundFileID = pizzicatoSoundFileIDArray.get(this.midiNote);
            }
        }

        /**
         * Recomputes the position for a move and sets fretChange or cordChange when they differ
         * from the previous values; only updateSounds and checkAreaCordChange clear those flags.
         */
        public void updateFinger (double x, double y) {
            this.posX = x;
            this.posY = y;
            // Saved before the recomputation so the comparison below can detect a fret change.
            this.prevFretNum=this.fretNum;

            // Fret
            this.fret = (Math.log(Math.pow(playAreaWidth / (playAreaWidth - ((this.posX - playAreaOffsetX) / 2)), 12)) / Math.log(2));
            if (this.fret < -0.5) {this.fretNum = -1;}
            else if (this.fret > FRETS_PER_CORD - 0.5) {this.fretNum = -1;}
            else {this.fretNum = (int) Math.round(this.fret);}
            // Sets fretChange but never clears it; the flag stays set until updateSounds restarts
            // the sound.
            if (this.fretNum != this.prevFretNum) {this.fretChange = true;}

            // Cord
            this.prevCordNum=this.cordNum;

            this.cord = (1 - ((this.posY - playAreaOffsetY) / playAreaHeight)) * NUM_OF_CORDS;
            if (this.cord < 0.00) {this.cordNum = -1;}
            else if (this.cord < 1.00) {this.cordNum = 1;}
            else if (this.cord > NUM_OF_CORDS) {cordNum = -1;}
            else {this.cordNum = (int) Math.ceil(this.cord);}
            // Coming back from outside the area also counts as a cord change, so
            // checkAreaCordChange resets the finger before it sounds again.
            if (this.cordNum != this.prevCordNum || this.outOfPlayArea) {this.cordChange = true;}

            // Notes
            if (this.fretNum < 0 || this.cordNum < 0 || this.fretNum > FRETS_PER_CORD
                    || this.cordNum > NUM_OF_CORDS) {
                this.outOfPlayArea = true;
            } else {
                this.outOfPlayArea = false;

                // Freq rate, relative to the fret that started the sound while it is playing
                if (this.isPlaying) {this.rate = Math.pow(2, (this.fret - this.playingFretNum) / 12); } else {this.rate = Math.pow(2, (this.fret - this.fretNum) / 12);}

                //noinspection SuspiciousNameCombination
                this.midiNote = NUT_NOTES[this.cordNum - 1] + this.fretNum;
                // While a sound is playing, midiNote and the sample ids track the new fret, but
                // the stream keeps the sample started at playingFretNum and only its rate is bent.
                this.soundFileID = soundFileIDArray.get(this.midiNote);
                this.pizzicatoSoundFileID = pizzicatoSoundFileIDArray.get(this.midiNote);
            }

        }
    }
}

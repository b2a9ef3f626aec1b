/*
 * Runs the main playing screen: it fixes the orientation from a stored flag, goes full screen, and
 * wires the MultitouchView to a spark Audio, a note seek bar, the menu buttons, banner and
 * interstitial ads, and three step-by-step ShowcaseView tutorials. Menu buttons start other
 * activities for a result, and onActivityResult reloads sounds, songs, settings and the background
 * to match what came back. The background image is decoded, cropped and scaled only after a global
 * layout pass while the activity is in the foreground, and the crop also yields neck proportions
 * kept in public statics. The appNotInBackground flag gates that work, and tutorialStepCounter is
 * the one counter all three tutorials advance. initUIvalues must run before each updateBackground
 * call, because updateBackground recycles the decoded bitmap.
 */
package com.calretro.mapleviolin;

import android.Manifest;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

/**
 * Main activity hosting the MultitouchView instrument surface. It reacts to touches on its own
 * buttons and to results from the settings, instrument, tuner and song screens.
 */
public class MainActivity extends AppCompatActivity implements LoadingDialogFragment.LoadingDialogListener {

    /**
     * Intent extra key that the song selection result uses to return the chosen song index, read
     * in onActivityResult case 42.
     */
    public static final String EXTRA_SONG_NUMBER = "songNumber";
    public static final String EXTRA_SONG_NAME = "songAccordionName";
    /**
     * Intent extra key under which the instrument and tuner screens return the chosen instrument
     * number, with 0 used when it is absent.
     */
    public static final String INSTRUMENT = "Instrument";
    /**
     * Static so that the static requestNewInterstitial and showInterstitial can reach it. It is
     * null until initInterstitialAds runs, and showInterstitial needs it set.
     */
    private static InterstitialAd mInterstitialAd;
    // background crop, relative to an 820 x 600 reference image
    public static int mainBkWidth;
    /**
     * Crop height and vertical offset share the 600 reference; updateBackground scales them to the
     * real bitmap and writes them to preferences.
     */
    public static int mainBkHeight;
    public static int mainBkOffsetY;
    /**
     * Derived in updateBackground from the crop values. With an 820 x 600 crop at offset 0 these
     * come out near 0.793, 0.333 and 0.133.
     */
    public static double neckPercentX;
    public static double neckPercentY;
    public static double neckOffsetPercentY;
    /**
     * Index of the loaded song. Index 0 makes updateButtonAuto force free play, and
     * onActivityResult resets to it after an instrument change when the loaded song name contains
     * "Escala".
     */
    private int currentSongNumber = 0;
    /**
     * Single step counter shared by the Intro, SongSelect and AudioMode tutorials. Each chain ends
     * by setting it to -1 and then incrementing, so the next tutorial starts from 0.
     */
    private int tutorialStepCounter = 0;
    /**
     * true requests SCREEN_ORIENTATION_LANDSCAPE and false requests the reverse landscape. It is
     * read from preferences in onCreate and written back in updateBackground.
     */
    public static boolean isLandscape = true;
    /**
     * Set true in onResume and false in onPause and onStop. The layout listener and
     * updateBackground do nothing while it is false.
     */
    static boolean appNotInBackground;
    MultitouchView violinView;
    ImageView bk_imageview;
    /**
     * Full decoded background, filled by initUIvalues. updateBackground recycles it and sets it to
     * null, so it exists only between those two calls.
     */
    Bitmap vbackground_bm;
    Bitmap vbackgroundCropped_bm;
    /**
     * Scaled crop that is finally shown in bk_imageview; it is the only background bitmap kept
     * after updateBackground.
     */
    Bitmap vbackgroundScaled_bm;
    private Audio sparkAudio;
    /**
     * Pixel size of the decoded background and measured size of its ImageView, captured by
     * initUIvalues and used by updateBackground for cropping and scaling.
     */
    static int bm_width;
    static int bm_height;
    static int bk_imageview_width;
    static int bk_imageview_height;
    private ShowcaseView tutorialShowcaseView;
    private ShowcaseView songSelectShowcaseView;
    private ShowcaseView audioModeShowcaseView;
    /**
     * Consecutive back presses counted by onBackPressed, with previousBackpressed holding the
     * System.nanoTime of the last one.
     */
    int backpressed = 0;
    long previousBackpressed = 0;
    private AdView mAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Last instrument number returned by the instrument or tuner screen, passed to
     * loadInstrumentSounds and updateInstrumentIcon.
     */
    int currentInstr = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation must be requested before setContentView, so the stored isLandscape flag is
        // read first; it defaults to true on first launch.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isLandscape = sharedPref.getBoolean("isLandscape", true);
        if (isLandscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        // Theme and the no-title window feature are applied before setContentView, because
        // requestWindowFeature must precede adding content.
        this.setTheme(R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on while the activity is visible, and makes the hardware volume keys
        // control the music stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The spark Audio is shared by the view and this activity: onResume and the
        // hand/microphone button start it, and onPause stops it.
        violinView = ((MultitouchView) findViewById(R.id.mainView));
        sparkAudio = new Audio(true, true);
        if (violinView != null) {
            violinView.sparkAudio = sparkAudio;
        }

        // Buttons and the seek bar observer are set up before the ads, because initAds ends by
        // registering the layout listener that sizes everything.
        initMenuButtons();

        initSeekBarAndObserver();

        //init ads in UI thread
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAds();
            }
        });
        initInterstitialAds();

        // Writes the defaults from pref_general only if they were never applied before, so
        // violinView.updateSettings reads filled-in values on first launch.
        PreferenceManager.setDefaultValues(this, R.xml.pref_general, false);
        violinView.updateSettings();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //loadInstrument settings
        int instrumentInMenu = sharedPref.getInt("instrumentPreference", 0);
        loadInstrumentSounds(instrumentInMenu);
        updateInstrumentIcon(instrumentInMenu);
        //tutorial
        this.checkFirstRunForTutorial("Intro");

    }

    /**
     * Shows one step of a first-run tutorial for the given tag ("Intro", "SongSelect" or
     * "AudioMode"), picked by tutorialStepCounter. Click handlers move the showcase to the next
     * target, or hide it and call back in with the counter unchanged to build the next stage. The
     * first-run preference for the tag is cleared only when the final stage is built, so leaving
     * earlier repeats the tutorial next time. Unknown tags and finished tutorials do nothing.
     */
    private void checkFirstRunForTutorial(String tag) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        TextPaint paint = new TextPaint();
        paint.setShadowLayer(5, 7, 7, Color.BLACK);
        // Screen size in pixels, used to place the tutorial markers and size the showcase
        // highlights.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;


        switch (tag) {
            case "Intro":
                // Intro steps, driven by clicks: at 0 through 3 the showcase moves from the song
                // button to the hand/microphone, tuner, instrument and settings buttons. At 4 it
                // hides and re-enters to build stage 4 (pizzicato), then stage 5 (finger
                // position), then closes and resets the counter.
                if (sharedPref.getBoolean("pref_firstRun", true)) {
                    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // ALIGN_PARENT_END only exists from API 17, so API 16 and below pin the
                    // showcase button with ALIGN_PARENT_RIGHT instead.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else lps.addRule(RelativeLayout.ALIGN_PARENT_END);
                    Resources r = getResources();
                    // Converts 30 dp to pixels for the button margins; at density 3.0 this gives
                    // 90 px.
                    float dp = 30;
                    float fpixels = r.getDisplayMetrics().density * dp;
                    int margins = (int) fpixels;
                    lps.setMargins(margins, margins, margins, margins);

                    switch (tutorialStepCounter) {
                        case 0:


                            final ImageButton button = (ImageButton) findViewById(R.id.button_load_song);
                            final ImageButton tuner_btn = (ImageButton) findViewById(R.id.button_tuner);
                            final ImageButton hand_mic_btn = (ImageButton) findViewById(R.id.button_hand_microphone);
                            final ImageButton instrSelect_btn = (ImageButton) findViewById(R.id.button_instr);
                            final ImageButton settings_btn = (ImageButton) findViewById(R.id.button_settings);


                            // The third MapleViolinShowcaseView argument scales with screen height
                            // here; height / 9 on a 1080 px tall display gives 120.
                            tutorialShowcaseView = new ShowcaseView.Builder(this)
                                    .setTarget(new ViewTarget(button))
                                    .setShowcaseDrawer(new MapleViolinShowcaseView(getResources(), getTheme(), height / 9))
                                    .setContentTitlePaint(paint)
                                    .setContentTextPaint(paint)
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setContentTitle(R.string.tutorial_songselect_title)
                                    .setContentText(R.string.tutorial_songselect_text)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // This is the counter value before the click; it is
                                            // incremented after the switch, so case 0 runs on the
                                            // first click.
                                            switch (tutorialStepCounter) {
                                                case 0:
                                                    tutorialShowcaseView.setShowcase(new ViewTarget(hand_mic_btn), true);
                                                    tutorialShowcaseView.setContentTitle(getResources().getString(R.string.tutorial_hand_mic_title));
                                                    tutorialShowcaseView.setContentText(getResources().getString(R.string.tutorial_hand_mic_text));
                                                    // Forces the text position for the steps after the
                                                    // first.
                                                    tutorialShowcaseView.forceTextPosition(1);

                                                    break;
                                                case 1:
                                                    tutorialShowcaseView.setShowcase(new ViewTarget(tuner_btn), true);
                                                    tutorialShowcaseView.setContentTitle(getResources().getString(R.string.tutorial_tuner_title));
                                                    tutorialShowcaseView.setContentText(getResources().getString(R.string.tutorial_tuner_text));
                                                    break;
                                                case 2:
                                                    tutorialShowcaseView.setShowcase(new ViewTarget(instrSelect_btn), true);
                                                    tutorialShowcaseView.setContentTitle(getResources().getString(R.string.tutorial_instrselect_title));
                                                    tutorialShowcaseView.setContentText(getResources().getString(R.string.tutorial_instrselect_text));
                                                    break;
                                                case 3:
                                                    tutorialShowcaseView.setShowcase(new ViewTarget(settings_btn), true);
                                                    tutorialShowcaseView.setContentTitle(getResources().getString(R.string.tutorial_settings_title));
                                                    tutorialShowcaseView.setContentText(getResources().getString(R.string.tutorial_settings_text));
                                                    break;
                                                case 4:
                                                    tutorialShowcaseView.hide();
                                                    // The counter is still 4 here, because the increment
                                                    // follows, so this re-entry builds the pizzicato
                                                    // stage under case 4.
                                                    checkFirstRunForTutorial("Intro");
                                                    break;
                                            }
                                            tutorialStepCounter++;
                                        }
                                    })
                                    .build();
                            tutorialShowcaseView.setButtonText(getString(R.string.tutorial_next));
                            tutorialShowcaseView.setButtonPosition(lps);
                            break;
                        case 4:

                            final ImageView pizzicato_position = (ImageView) findViewById(R.id.pizzicato_position);
                            // Places the pizzicato marker relative to MultitouchView's pizzicato
                            // center, shifted back by height/12 horizontally and height/6
                            // vertically; on a 1080 px tall display that is 90 and 180 px.
                            pizzicato_position.setTranslationX(MultitouchView.pizzicatoCenterPositionX - (height / 12));
                            pizzicato_position.setTranslationY(MultitouchView.pizzicatoCenterPositionY - (height / 6));
                            pizzicato_position.setVisibility(View.VISIBLE);
                            tutorialShowcaseView = new ShowcaseView.Builder(this)
                                    .setTarget(new ViewTarget(pizzicato_position))
                                    .setShowcaseDrawer(new MapleViolinShowcaseView(getResources(), getTheme(), height / 6))
                                    .setContentTitlePaint(paint)
                                    .setContentTextPaint(paint)
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setContentTitle(R.string.tutorial_pizzicato_title)
                                    .setContentText(R.string.tutorial_pizzicato_text)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The counter reaches 5 after the click that created
                                            // this stage, so the next click closes it and
                                            // re-enters with 5 to build the finger-position stage.
                                            if (tutorialStepCounter == 5) {

                                                pizzicato_position.setVisibility(View.INVISIBLE);
                                                tutorialShowcaseView.forceTextPosition(1);
                                                tutorialShowcaseView.hide();
                                                checkFirstRunForTutorial("Intro");
                                            }
                                            tutorialStepCounter++;
                                        }
                                    })
                                    .build();
                            tutorialShowcaseView.setButtonText(getString(R.string.tutorial_next));
                            tutorialShowcaseView.setButtonPosition(lps);
                            break;
                        case 5:

                            final ImageView fingerPosition = (ImageView) findViewById(R.id.tutorial_finger_position);
                            final ImageView tutorial_finger_iv = (ImageView) findViewById(R.id.tutorial_finger_iv);
                            // Both the showcase target and the finger image are shifted a quarter
                            // of the screen width right; at 1920 px wide that is 480 px.
                            fingerPosition.setTranslationX(width / 4);
                            tutorial_finger_iv.setTranslationX(width / 4);
                            tutorial_finger_iv.setVisibility(View.VISIBLE);
                            tutorialShowcaseView = new ShowcaseView.Builder(this)
                                    .setTarget(new ViewTarget(fingerPosition))
                                    .setShowcaseDrawer(new MapleViolinShowcaseView(getResources(), getTheme(), (int) (width * 0.2)))
                                    .setContentTitlePaint(paint)
                                    .setContentTextPaint(paint)
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setContentTitle(R.string.tutorial_fingers_title)
                                    .setContentText(R.string.tutorial_fingers_text)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Final Intro click: the counter is set to -1 so the
                                            // increment below leaves it at 0 for the next
                                            // tutorial.
                                            if (tutorialStepCounter == 6) {
                                                tutorial_finger_iv.setVisibility(View.INVISIBLE);
                                                tutorialStepCounter = -1;

                                                tutorialShowcaseView.hide();
                                            }
                                            tutorialStepCounter++;
                                        }
                                    })
                                    .build();
                            tutorialShowcaseView.setButtonText(getString(R.string.tutorial_close));
                            tutorialShowcaseView.setButtonPosition(lps);
                            tutorialShowcaseView.destroyDrawingCache();
                            // Marks the Intro as seen only once its last stage is built; any
                            // earlier exit leaves pref_firstRun true.
                            sharedPref.edit().putBoolean("pref_firstRun", false).apply();
                            break;
                    }

                }
                break;
            case "SongSelect":
                // SongSelect steps: 0 highlights the auto button, click 0 moves to the seek bar
                // marker, and click 1 hides and re-enters with counter 1. That builds the 1st
                // position stage; click 2 shows the 4th position with a close button, and click 3
                // resets the counter to 0.
                if (sharedPref.getBoolean("pref_firstRunSongSelect", true)) {
                    final ImageButton button = (ImageButton) findViewById(R.id.button_auto);
                    final ImageView song_seekBarPosition = (ImageView) findViewById(R.id.noteSeekBarPosition);
                    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else lps.addRule(RelativeLayout.ALIGN_PARENT_END);
                    Resources r = getResources();
                    float dp = 30;
                    float fpixels = r.getDisplayMetrics().density * dp;
                    int margins = (int) fpixels;
                    lps.setMargins(margins, margins, margins, margins);

                    switch (tutorialStepCounter) {
                        case 0:

                            songSelectShowcaseView = new ShowcaseView.Builder(this)
                                    .setTarget(new ViewTarget(button))
                                    .setShowcaseDrawer(new MapleViolinShowcaseView(getResources(), getTheme(), 60))
                                    .setContentTitlePaint(paint)
                                    .setContentTextPaint(paint)
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setContentTitle(R.string.tutorial_autoplay_title)
                                    .setContentText(R.string.tutorial_autoplay_text)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            switch (tutorialStepCounter) {
                                                case 0:
                                                    songSelectShowcaseView.setShowcase(new ViewTarget(song_seekBarPosition), true);
                                                    songSelectShowcaseView.setContentTitle(getResources().getString(R.string.tutorial_songseekbar_title));
                                                    songSelectShowcaseView.setContentText(getResources().getString(R.string.tutorial_songseekbar_text));
                                                    songSelectShowcaseView.forceTextPosition(1);
                                                    break;
                                                case 1:
                                                    songSelectShowcaseView.hide();
                                                    checkFirstRunForTutorial("SongSelect");
                                                    break;
                                            }
                                            tutorialStepCounter++;
                                        }
                                    })
                                    .build();
                            songSelectShowcaseView.setButtonText(getString(R.string.tutorial_next));
                            songSelectShowcaseView.setButtonPosition(lps);
                            break;
                        case 1:
                      /*
                       * point at the 1st and 4th position markers
                       */

                            final ImageView firstPositionView = (ImageView) findViewById(R.id.tutorial_1st_position);
                            final ImageView tutorial_4th_position = (ImageView) findViewById(R.id.tutorial_4th_position);
                            // Moves both position markers up a fifth of the screen height. The 1st
                            // is shifted left a quarter of the width and the 4th right a fifth; on
                            // 1920 x 1080 that is up 216, left 480 and right 384.
                            firstPositionView.setTranslationY(-height / 5);
                            tutorial_4th_position.setTranslationY(-height / 5);
                            firstPositionView.setTranslationX(-width / 4);
                            tutorial_4th_position.setTranslationX(width / 5);

                            songSelectShowcaseView = new ShowcaseView.Builder(this)
                                    .setTarget(new ViewTarget(firstPositionView))
                                    .setShowcaseDrawer(new MapleViolinShowcaseView(getResources(), getTheme(), width / 4))
                                    .setContentTitlePaint(paint)
                                    .setContentTextPaint(paint)
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setContentTitle(R.string.tutorial_1stposition_title)
                                    .setContentText(R.string.tutorial_1stposition_text)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            switch (tutorialStepCounter) {
                                                case 2:
                                                    songSelectShowcaseView.setShowcase(new ViewTarget(tutorial_4th_position), true);
                                                    songSelectShowcaseView.setContentTitle(getResources().getString(R.string.tutorial_4thposition_title));
                                                    songSelectShowcaseView.setContentText(getResources().getString(R.string.tutorial_4thposition_text));
                                                    // Last SongSelect step, so the button label switches
                                                    // from next to close.
                                                    songSelectShowcaseView.setButtonText(getString(R.string.tutorial_close));
                                                    break;

                                                case 3:
                                                    // -1 plus the increment below returns the shared
                                                    // counter to 0.
                                                    tutorialStepCounter = -1;
                                                    songSelectShowcaseView.hide();
                                                    break;
                                            }
                                            tutorialStepCounter++;
                                        }
                                    })
                                    .build();
                            songSelectShowcaseView.setButtonText(getString(R.string.tutorial_next));
                            songSelectShowcaseView.setButtonPosition(lps);

                            songSelectShowcaseView.destroyDrawingCache();
                            // Marked as seen only when this last stage is built.
                            sharedPref.edit().putBoolean("pref_firstRunSongSelect", false).apply();

                            break;
                    }
                }
                break;
            case "AudioMode":
                // AudioMode steps: 0 highlights the hand/microphone button, and click 0 reveals
                // and targets the Y spark image. Click 1 hides and re-enters to build stage 1
                // (high/low sparks), click 2 swaps them for the red note, and click 3 re-enters
                // for stage 3 (settings button). Click 4 closes and resets the counter.
                if (sharedPref.getBoolean("pref_firstRunAudioMode", true)) {
                    final ImageButton handMicButton = (ImageButton) findViewById(R.id.button_hand_microphone);
                    final ImageView tutorial_sparkHigh_iv = (ImageView) findViewById(R.id.tutorial_sparkHigh_iv);
                    final ImageView tutorial_sparkLow_iv = (ImageView) findViewById(R.id.tutorial_sparkLow_iv);
                    final ImageView tutorial_sparkY_iv = (ImageView) findViewById(R.id.tutorial_sparkY_iv);
                    final ImageView tutorial_rednote_iv = (ImageView) findViewById(R.id.tutorial_rednote_iv);

                    // The guide images are sized from the violin view's measured height, so that
                    // view must already be laid out. Example: 900 px tall gives guideImageSize 180.
                    // The high and low images become 360x180, the Y image 180x180 and the red note
                    // 180x270.
                    int guideImageSize = (int) (violinView.getMeasuredHeight() * 0.2);
                    // The high and low guides are twice as wide as tall. High is pinned to the top
                    // and low sits above the song title.
                    RelativeLayout.LayoutParams sparkHigh_layoutParams = new RelativeLayout.LayoutParams(2 * guideImageSize, guideImageSize);
                    sparkHigh_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    RelativeLayout.LayoutParams sparkLow_layoutParams = new RelativeLayout.LayoutParams(2 * guideImageSize, guideImageSize);
                    sparkLow_layoutParams.addRule(RelativeLayout.ABOVE, R.id.SongTitle_textView);
                    RelativeLayout.LayoutParams sparkY_layoutParams = new RelativeLayout.LayoutParams(guideImageSize, guideImageSize);
                    sparkY_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    RelativeLayout.LayoutParams redNote_layoutParams = new RelativeLayout.LayoutParams(guideImageSize, (int) (guideImageSize * 1.5));
                    redNote_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    tutorial_sparkHigh_iv.setLayoutParams(sparkHigh_layoutParams);
                    tutorial_sparkLow_iv.setLayoutParams(sparkLow_layoutParams);
                    tutorial_sparkY_iv.setLayoutParams(sparkY_layoutParams);
                    // The Y spark and red note guides are pushed down by the pizzicato center Y,
                    // so they line up with the playing area instead of staying at the top.
                    tutorial_sparkY_iv.setTranslationY(MultitouchView.pizzicatoCenterPositionY);
                    tutorial_rednote_iv.setLayoutParams(redNote_layoutParams);
                    tutorial_rednote_iv.setTranslationY(MultitouchView.pizzicatoCenterPositionY);
                    final ImageButton settingsButton = (ImageButton) findViewById(R.id.button_settings);

                    // Same top-end button placement and 30 dp margins as the other tutorials.
                    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else lps.addRule(RelativeLayout.ALIGN_PARENT_END);
                    Resources r = getResources();
                    float dp = 30;
                    float fpixels = r.getDisplayMetrics().density * dp;
                    int margins = (int) fpixels;
                    lps.setMargins(margins, margins, margins, margins);

                    switch (tutorialStepCounter) {
                        case 0:
                            audioModeShowcaseView = new ShowcaseView.Builder(this)
                                    .setTarget(new ViewTarget(handMicButton))
                                    .setShowcaseDrawer(new MapleViolinShowcaseView(getResources(), getTheme(), 60))
                                    .setContentTitlePaint(paint)
                                    .setContentTextPaint(paint)
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setContentTitle(getString(R.string.tutorial_audiomode_btn_title))
                                    .setContentText(getString(R.string.tutorial_audiomode_btn_text))
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            switch (tutorialStepCounter) {
                                                case 0:
                                                    tutorial_sparkY_iv.setVisibility(View.VISIBLE);
                                                    audioModeShowcaseView.setShowcase(new ViewTarget(tutorial_sparkY_iv), true);

                                                    audioModeShowcaseView.setContentTitle(getResources().getString(R.string.tutorial_audiomode_spark_title));
                                                    audioModeShowcaseView.setContentText(getResources().getString(R.string.tutorial_audiomode_spark_text));

                                                    break;
                                                case 1:
                                                    audioModeShowcaseView.hide();
                                                    checkFirstRunForTutorial("AudioMode");
                                                    break;
                                            }
                                            tutorialStepCounter++;
                                        }
                                    })
                                    .build();
                            audioModeShowcaseView.setButtonText(getString(R.string.tutorial_next));
                            audioModeShowcaseView.setButtonPosition(lps);

                            break;
                        case 1:
                            tutorial_sparkY_iv.setVisibility(View.INVISIBLE);
                            tutorial_sparkHigh_iv.setVisibility(View.VISIBLE);
                            tutorial_sparkLow_iv.setVisibility(View.VISIBLE);
                            audioModeShowcaseView = new ShowcaseView.Builder(this)
                                    .setTarget(new ViewTarget(tutorial_sparkY_iv))
                                    .setShowcaseDrawer(new MapleViolinShowcaseView(getResources(), getTheme(), width / 4))
                                    .setContentTitlePaint(paint)
                                    .setContentTextPaint(paint)
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setContentTitle(getString(R.string.tutorial_audiomode_highlow_title))
                                    .setContentText(getString(R.string.tutorial_audiomode_highlow_text))
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            switch (tutorialStepCounter) {
                                                case 2:
                                                    tutorial_sparkHigh_iv.setVisibility(View.INVISIBLE);
                                                    tutorial_sparkLow_iv.setVisibility(View.INVISIBLE);
                                                    tutorial_rednote_iv.setVisibility(View.VISIBLE);


                                                    audioModeShowcaseView.setContentTitle(getResources().getString(R.string.tutorial_audiomode_songs_title));
                                                    audioModeShowcaseView.setContentText(getResources().getString(R.string.tutorial_audiomode_songs_text));

                                                    break;
                                                case 3:
                                                    tutorial_rednote_iv.setVisibility(View.INVISIBLE);
                                                    audioModeShowcaseView.hide();
                                                    // Counter is 3 here, so re-entering builds the
                                                    // settings-button stage under case 3.
                                                    checkFirstRunForTutorial("AudioMode");
                                                    break;
                                            }
                                            tutorialStepCounter++;
                                        }
                                    })
                                    .build();
                            audioModeShowcaseView.setButtonText(getString(R.string.tutorial_next));
                            audioModeShowcaseView.setButtonPosition(lps);
                            break;
                        case 3:
                            audioModeShowcaseView = new ShowcaseView.Builder(this)
                                    .setTarget(new ViewTarget(settingsButton))
                                    .setShowcaseDrawer(new MapleViolinShowcaseView(getResources(), getTheme(), 60))
                                    .setContentTitlePaint(paint)
                                    .setContentTextPaint(paint)
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setContentTitle(getString(R.string.tutorial_audiomode_sensibility_title))
                                    .setContentText(getString(R.string.tutorial_audiomode_sensibility_text))
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Final AudioMode click: -1 plus the increment leaves
                                            // the counter at 0.
                                            if (tutorialStepCounter == 4) {
                                                tutorialStepCounter = -1;
                                                audioModeShowcaseView.hide();
                                            }
                                            tutorialStepCounter++;
                                        }
                                    })
                                    .build();
                            audioModeShowcaseView.setButtonText(getString(R.string.tutorial_close));
                            audioModeShowcaseView.setButtonPosition(lps);
                            audioModeShowcaseView.destroyDrawingCache();
                            // Marked as seen only when the last AudioMode stage is built.
                            sharedPref.edit().putBoolean("pref_firstRunAudioMode", false).apply();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable loading dialog and hands it to violinView.changeInstrument on a new
     * thread, so the UI thread is not held while the instrument sounds load. The dialog cannot be
     * dismissed by the user, so closing it is left to the loading path.
     */
    public void loadInstrumentSounds(final int instrumentInMenu) {

        final DialogFragment newFragment = showLoadingDialog();
        newFragment.setCancelable(false);
        Thread loadAudio = new Thread() {
            @Override
            public void run() {
                violinView.changeInstrument(instrumentInMenu, newFragment);
            }
        };
        loadAudio.start();

    }

    /**
     * Creates and shows a LoadingDialogFragment through the platform FragmentManager under the tag
     * LoadingDialogFragment, and returns it so the caller can adjust and pass it on.
     */
    public DialogFragment showLoadingDialog() {
        FragmentManager fm = getFragmentManager();
        DialogFragment newFragment = new LoadingDialogFragment();
        newFragment.show(fm, "LoadingDialogFragment");
        return newFragment;
    }


    @Override
    protected void onPause() {
        // Silences the spark Audio and all view sounds when the activity leaves the foreground.
        // Clearing appNotInBackground blocks background work until onResume.
        super.onPause();
        sparkAudio.stop();
        violinView.stopAllSounds();
        appNotInBackground = false;
    }


    @Override
    protected void onStop() {
        // Stops sounds again on stop, in case any were started after onPause.
        super.onStop();
        violinView.stopAllSounds();
        appNotInBackground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without RECORD_AUDIO it forwards the current intent's extras to PermissionActivity and
        // finishes this activity. The statements below still run in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            Intent intent = new Intent(this, PermissionActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
        // Spark audio is restarted only when the view is in audio mode; it was stopped in onPause
        // regardless.
        if (violinView.audioMode) {
            sparkAudio.start();
        }

        violinView.initValues();
        // Setting this true lets a pending global layout listener finish the one-time sizing on
        // the next layout pass.
        appNotInBackground = true;
    }

    @Override
    public void onBackPressed() {

        // Exits only when at least two presses are already counted and the last came under 2 s
        // (2,000,000,000 ns) ago. So three presses in quick succession exit: the first two show
        // the toast and count to 2. After a longer pause the count stays, and the next quick press
        // exits.
        if (backpressed >= 2 && System.nanoTime() - previousBackpressed < 2000000000) {
            previousBackpressed = System.nanoTime();
            backpressed = 0;
            super.onBackPressed();
        } else {
            backpressed++;
            previousBackpressed = System.nanoTime();
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pulls the seek bar down by half its measured height with a negative bottom margin, so half
     * of it extends past its parent's edge. It needs a finished layout, so it runs from the global
     * layout listener.
     */
    private void initSeekBar() {

        SeekBar seekBar = ((SeekBar) findViewById(R.id.noteSeekBar));
        if (seekBar != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    seekBar.getLayoutParams();
            params.setMargins(0, 0, 0, -seekBar.getMeasuredHeight() / 2);
            seekBar.setLayoutParams(params);
        }
    }

    /**
     * Links the seek bar and the view both ways. Progress is zero-based while the view's note
     * steps are one-based, so step n maps to progress n - 1. The bar starts disabled at 0 until
     * the view reports a song with more than one step.
     */
    private void initSeekBarAndObserver() {
        final SeekBar seekBar = ((SeekBar) findViewById(R.id.noteSeekBar));
        if (seekBar != null) {
            seekBar.setEnabled(false);
            seekBar.setProgress(0);


            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Feeds only user or external changes back to the view. When onNoteEvent sets
                    // progress to actualStep - 1, this check matches and no seek is triggered
                    // again.
                    if (progress != violinView.actualStep - 1) {
                        violinView.seekBarToStep(progress);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            violinView.setObserver(new Observer() {
                @Override
                public void onNoteEvent(int n) {
                    // Example: the view reports note step 5, so the bar shows progress 4.
                    seekBar.setProgress(n - 1);
                }

                @Override
                public void setMaxSongSteps(int maxStep) {
                    // A song of 0 or 1 steps leaves nothing to seek, so the bar is disabled. With
                    // 10 steps the max becomes 9, covering progress 0 to 9 for steps 1 to 10.
                    if (maxStep <= 1) {
                        seekBar.setEnabled(false);
                    } else {
                        seekBar.setEnabled(true);
                        seekBar.setMax(maxStep - 1);
                    }
                }

            });
        }
    }

    /**
     * Attaches touch listeners to the menu buttons. Each tints its background while pressed,
     * clears the tint on up or cancel, and on up starts its screen for a result: 45 for settings,
     * 47 for instruments, 77 for the tuner and 42 for song selection. Every listener returns true
     * and consumes the whole gesture, so the tint is the only press feedback.
     */
    private void initMenuButtons() {
        final ImageButton settingsButton = (ImageButton) findViewById(R.id.button_settings);
        final ImageButton instrButton = (ImageButton) findViewById(R.id.button_instr);
        final ImageButton tunerButton = (ImageButton) findViewById(R.id.button_tuner);
        final ImageButton button_hand_microphone = (ImageButton) findViewById(R.id.button_hand_microphone);
        final ImageButton button_auto = (ImageButton) findViewById(R.id.button_auto);
        final ImageButton loadSongButton = (ImageButton) findViewById(R.id.button_load_song);

        if (settingsButton != null) {
            settingsButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN darkens the background with a translucent black color filter,
                    // and invalidate redraws it at once.
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            ((ImageButton) v).getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();
                            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                            // Passes the current song index to the settings screen.
                            intent.putExtra("currentSongIndex", currentSongNumber);
                            startActivityForResult(intent, 45);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {

                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();
                            break;


                        }
                    }
                    return true;
                }
            });
        }
        if (instrButton != null) {
            instrButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            ((ImageButton) v).getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();

                            Intent intent = new Intent(MainActivity.this, InstrumentSelectActivity.class);
                            // Passes the view's current instrument number so the instrument screen
                            // can start from it.
                            intent.putExtra("currentInstrumentNum", violinView.currentInstrument.getmINSTRUMENT());
                            startActivityForResult(intent, 47);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {

                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();
                            break;


                        }
                    }
                    return true;
                }
            });
        }
        if (tunerButton != null) {
            tunerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            ((ImageButton) v).getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();

                            Intent intent = new Intent(MainActivity.this, TunerActivity.class);
                            intent.putExtra("currentInstrumentNum", violinView.currentInstrument.getmINSTRUMENT());
                            startActivityForResult(intent, 77);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {

                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();
                            break;


                        }
                    }
                    return true;
                }
            });
        }


        if (button_hand_microphone != null) {
            button_hand_microphone.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            ((ImageButton) v).getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {

                            // Toggling on switches to audio mode: the auto button is disabled, the
                            // icon becomes the microphone, the AudioMode tutorial runs if not seen
                            // and spark audio starts. Toggling off stops spark audio, clears spark
                            // notes, restores the hand icon and re-enables the auto button.
                            if (!violinView.audioMode) {
                                violinView.audioMode = true;

                                button_auto.setEnabled(false);
                                button_hand_microphone.setBackgroundResource(R.drawable.icon_microphone);
                                checkFirstRunForTutorial("AudioMode");
                                Toast.makeText(MainActivity.this, R.string.toast_silentroom_for_audiomode, Toast.LENGTH_SHORT).show();
                                sparkAudio.start();

                            } else {
                                violinView.audioMode = false;
                                sparkAudio.stop();
                                violinView.clearSparkNotes();
                                violinView.invalidate();
                                button_hand_microphone.setBackgroundResource(R.drawable.icon_hand);
                                button_auto.setEnabled(true);

                            }

                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {

                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();
                            break;


                        }
                    }
                    return true;
                }
            });
        }

        // The auto button starts tinted, matching how updateButtonAuto shows free play.
        button_auto.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);

        if (button_auto != null) {
            button_auto.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only ACTION_UP acts here; there is no pressed tint. Each release flips the
                    // view's freePlay flag, then updateButtonAuto redraws the button and stores
                    // the setting.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //toggle free and auto
                        violinView.freePlay = !violinView.freePlay;
                        updateButtonAuto(v);

                    }
                    return true;
                }
            });
        }
        if (loadSongButton != null) {
            loadSongButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    switch (e.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            ((ImageButton) v).getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();
                            Intent intent = new Intent(MainActivity.this, SongSelectActivity.class);
                            intent.putExtra("currentSongIndex", currentSongNumber);
                            intent.putExtra("currentInstrumentNum", violinView.currentInstrument.getmINSTRUMENT());
                            startActivityForResult(intent, 42);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {

                            ((ImageButton) v).getBackground().clearColorFilter();
                            v.invalidate();
                            break;


                        }
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Handles responses from multiples activities.
     *
     * @param requestCode 45 = settings activity, 47 = instruments activity, 77 = tuner activity, 42 = song selection activity.
     * @param resultCode  for song selection, 0 = no song selected, a song was selected otherwise.
     * @param data        intents of activity asking onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes follow the javadoc above. The auto button is looked up once because
        // several branches refresh it.
        super.onActivityResult(requestCode, resultCode, data);
        final ImageButton autoButton = (ImageButton) findViewById(R.id.button_auto);
        switch (requestCode) {
            //Settings response
            case 45:
                // onActivityResult runs before onResume, while appNotInBackground is still false
                // from onPause. So the flag is set here first, or updateBackground would return
                // early. initUIvalues decodes a fresh bitmap because the previous one was
                // recycled.
                initUIvalues();
                appNotInBackground = true;
                updateBackground();
                violinView.scaleApptoScreen();
                violinView.updateSettings(); //shared preferences update
                updateButtonAuto(autoButton);
                checkFirstRunForTutorial("Intro");
                break;

            //instruments response
            case 47:
                // The instrument screen's result supplies the instrument number, defaulting to 0.
                currentInstr = data.getIntExtra(INSTRUMENT, 0);
                loadInstrumentSounds(currentInstr);
                // When the loaded song name contains "Escala", the song is reset to index 0 and
                // the title updated after the instrument change.
                if (violinView.loadedSongName.contains("Escala")) {
                    currentSongNumber = 0;
                    violinView.loadSong(currentSongNumber);
                    updateSongTitle();
                }

                updateInstrumentIcon(currentInstr);

                break;

            //song select response
            case 42:
                // resultCode 0 means no song was picked. The title refresh and the SongSelect
                // tutorial check below run either way.
                if (resultCode != 0) {
                    currentSongNumber = data.getIntExtra(MainActivity.EXTRA_SONG_NUMBER, 0);
                    data.getStringExtra(MainActivity.EXTRA_SONG_NAME);
                    violinView.loadSong(currentSongNumber);
                    updateButtonAuto(autoButton);
                }
                updateSongTitle();
                checkFirstRunForTutorial("SongSelect");
                break;
            //tuner response
            case 77:
                // The tuner also returns an instrument number, handled like the instrument screen
                // plus an auto-button refresh.
                currentInstr = data.getIntExtra(INSTRUMENT, 0);
                loadInstrumentSounds(currentInstr);

                updateInstrumentIcon(currentInstr);
                updateButtonAuto(autoButton);

                break;
        }
    }


    /**
     * Redraws the auto button from the current song and free-play state, stores a freePlay
     * preference and logs the choice to Firebase Analytics. Song 0 always forces free play with a
     * tinted button. Otherwise free play stores false and tints, and auto play stores true and
     * clears the tint.
     */
    public void updateButtonAuto(View v) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        if (currentSongNumber == 0) {
            violinView.freePlay = true;
            sharedPref.edit().putBoolean("freePlay", false).apply();
            v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
            v.invalidate();
        } else {
            if (violinView.freePlay) {
                sharedPref.edit().putBoolean("freePlay", false).apply();
                v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
            } else {
                sharedPref.edit().putBoolean("freePlay", true).apply();
                v.getBackground().clearColorFilter();
            }
            v.invalidate();
        }
        // Logged as a SELECT_CONTENT event with item id FREE or AUTO, read after any forcing
        // above.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Free/AutoPlay");
        if (violinView.freePlay) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "FREE");
        } else {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AUTO");
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    /**
     * Creates the banner and adds it to the bottom center of the root RelativeLayout. It resizes
     * the adSpace placeholder and its background to the banner's pixel height, then sets up the
     * layout listener and song title. It runs during onCreate, so all of this precedes the first
     * layout.
     */
    private void initAds() {
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        mAdView = new AdView(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Converts the screen width to dp with rounding. Example: 1920 px at density 2.625 gives
        // 731 dp and a LEADERBOARD; 1280 px at density 2.0 gives 640 dp and a FULL_BANNER.
        int widthDPs = (int) ((0.5f + width) / (this.getApplicationContext().getResources().getDisplayMetrics().density));


        AdSize adSize;
        String adId;


        // choose the banner size from the screen width in dp
        if (widthDPs >= 728) {
            // Thresholds are the banner widths in dp, so the chosen banner always fits the screen
            // width.
            adSize = AdSize.LEADERBOARD;
            adId = "YOUR_LEADERBOARD_AD_UNIT_ID";
        } else if (widthDPs >= 468) {
            adSize = AdSize.FULL_BANNER;
            adId = "YOUR_FULL_BANNER_AD_UNIT_ID";
        } else {
            adSize = AdSize.BANNER;
            adId = "YOUR_BANNER_AD_UNIT_ID";
        }
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(adId);
        // Pixel height of the chosen size for this device, used to reserve matching space below.
        int adHeight = mAdView.getAdSize().getHeightInPixels(this);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // place the banner at the bottom center
        final RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        RelativeLayout view = (RelativeLayout) findViewById(R.id.relativeLayout);
        view.addView(mAdView, relativeParams);

        mAdView.loadAd(adRequest);

        /**
         * change size of space
         */

        final Space adSpace = (Space) findViewById(R.id.adSpace);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) adSpace.getLayoutParams();
        // The placeholder Space and its background image take the banner's height, so laid-out
        // content leaves room for the ad.
        lps.height = adHeight;
        adSpace.setLayoutParams(lps);

        /**
         * change size of space background
         */

        final ImageView adSpaceBackground = ((ImageView) findViewById(R.id.adSpaceBackground));
        RelativeLayout.LayoutParams lps2 = (RelativeLayout.LayoutParams) adSpaceBackground.getLayoutParams();
        lps2.height = adHeight;
        adSpaceBackground.setLayoutParams(lps2);

        // The listener only forwards to the base AdListener; load failures change nothing on
        // screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        initMultitouchView();
        updateSongTitle();
    }

    /**
     * Registers a global layout listener that does the one-time sizing once layout has run and the
     * activity is in the foreground. It loads the background, crops and scales it, scales and
     * initialises the view and offsets the seek bar.
     */
    public void initMultitouchView() {

        violinView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // wait until the activity is in the foreground
                        if (!appNotInBackground) {
                            // Layout passes before onResume are skipped without removing the
                            // listener, so a later pass can still run the setup.
                            return;
                        }
                        // ensure this method is run only once.
                        violinView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Order matters: initUIvalues captures the measured sizes and decodes the
                        // bitmap that updateBackground crops. The view is scaled before initView,
                        // and the seek bar offset needs the measured height.
                        initUIvalues();
                        updateBackground();
                        violinView.scaleApptoScreen();
                        violinView.initView();
                        initSeekBar();
                    }

                });
    }

    /**
     * Creates the shared interstitial and starts loading it. Closing an ad requests the next one,
     * so one is usually loaded by the time showInterstitial is called.
     */
    public void initInterstitialAds() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        requestNewInterstitial();

    }

    /**
     * Starts loading a new interstitial into the shared static instance; it requires
     * initInterstitialAds to have run first.
     */
    private static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only if one has finished loading; otherwise it starts a load and
     * shows nothing this time.
     */
    public static void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }


    /**
     * Sets both the image and the background of the instrument button to the icon for the given
     * instrument constant. Values outside the five cases leave the icon unchanged.
     */
    public void updateInstrumentIcon(int instrumentInMenu) {
        ImageView instrumentView = (ImageView) findViewById(R.id.button_instr);
        switch (instrumentInMenu) {
            case MapleViolinAttributes.VIOLIN:
                instrumentView.setImageResource(R.drawable.icon_vviolin);
                instrumentView.setBackgroundResource(R.drawable.icon_vviolin);
                break;
            case MapleViolinAttributes.VIOLA:
                instrumentView.setImageResource(R.drawable.icon_vviola);
                instrumentView.setBackgroundResource(R.drawable.icon_vviola);
                break;
            case MapleViolinAttributes.CELLO:
                instrumentView.setImageResource(R.drawable.icon_vcello);
                instrumentView.setBackgroundResource(R.drawable.icon_vcello);
                break;
            case MapleViolinAttributes.SMALLBASS:
                instrumentView.setImageResource(R.drawable.icon_vsmallbass);
                instrumentView.setBackgroundResource(R.drawable.icon_vsmallbass);
                break;
            case MapleViolinAttributes.CONTRABASS:
                instrumentView.setImageResource(R.drawable.icon_vcontrabass);
                instrumentView.setBackgroundResource(R.drawable.icon_vcontrabass);
                break;
            default:
                break;
        }
    }


    /**
     * Decodes the full background in RGB_565, two bytes per pixel with no alpha and dithering on.
     * It records the bitmap's size and the ImageView's measured size in the statics. Measured
     * sizes are 0 before layout, so this belongs after a layout pass.
     */
    public void initUIvalues() {


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        vbackground_bm = BitmapFactory.decodeResource(getResources(), R.drawable.vbackground, options);


        bk_imageview = (ImageView) findViewById(R.id.vbackground_iv);
        bk_imageview_width = bk_imageview.getMeasuredWidth();
        bk_imageview_height = bk_imageview.getMeasuredHeight();
        bm_width = vbackground_bm.getWidth();
        bm_height = vbackground_bm.getHeight();
    }


    /**
     * Shows the Spanish song name when the default locale's language contains "es", otherwise the
     * English name. An empty English name falls back to the Spanish one.
     */
    public void updateSongTitle() {
        TextView textView = (TextView) findViewById(R.id.SongTitle_textView);
        String songName="";
        if(Locale.getDefault().getLanguage().contains("es")){
            songName=violinView.loadedSongName;
        }else{
            songName=violinView.loadedSongNameEN;
        }
        if(songName.equals("")){songName=violinView.loadedSongName;}
        textView.setText(songName);

    }


    /**
     * Crops the decoded background to the region set by mainBkOffsetY, mainBkWidth and
     * mainBkHeight and scales it to the ImageView. It stores the crop and orientation in
     * preferences and derives the neck proportions. It returns early while in the background or
     * when a measured size is negative, and the crop must fit inside the 820 x 600 reference.
     */
    public void updateBackground() {

        if (!appNotInBackground) {
            return;
        }

        //testing for given dimensions
        if (bk_imageview_width < 0 || bk_imageview_height < 0) {
            return;
        }

        // Maps reference units onto the real bitmap. For a 1640 x 1200 bitmap with offset 50,
        // width 700 and height 400, this gives an offset of 100, a width of 1400 and a height of
        // 800 px. The crop starts at x = 0.
        int offsetYImagePixels = (int) ((mainBkOffsetY / 600.) * bm_height);
        int widthImagePixels = (int) ((mainBkWidth / 820.) * bm_width);
        int heightImagePixels = (int) ((mainBkHeight / 600.) * bm_height);
        //crop bitmap to  width and height in pixels and move to offset
        vbackgroundCropped_bm = Bitmap.createBitmap(vbackground_bm, 0, offsetYImagePixels, widthImagePixels, heightImagePixels);

        // scale the crop to the image view size
        vbackgroundScaled_bm = Bitmap.createScaledBitmap(vbackgroundCropped_bm, bk_imageview_width, bk_imageview_height, true);


        // Both intermediate bitmaps are recycled and nulled to free memory. A later call needs
        // initUIvalues to decode the background again.
        vbackground_bm.recycle();
        vbackground_bm = null;
        vbackgroundCropped_bm.recycle();
        vbackgroundCropped_bm = null;

        bk_imageview.setImageBitmap(vbackgroundScaled_bm);


        // The stored orientation is reapplied, so a change from settings takes effect along with
        // the new background.
        if (isLandscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Saves the crop and orientation under bkOffsetY, bkWidth, bkHeight and isLandscape;
        // onCreate reads isLandscape back on the next start.
        sharedPref.edit().putInt("bkOffsetY", mainBkOffsetY).apply();
        sharedPref.edit().putInt("bkWidth", mainBkWidth).apply();
        sharedPref.edit().putInt("bkHeight", mainBkHeight).apply();
        sharedPref.edit().putBoolean("isLandscape", isLandscape).apply();

        // Worked example with width 820, height 600 and offset 0: neckPercentX = 1 - 170/820 ≈
        // 0.793, neckPercentY = 200/600 ≈ 0.333 and neckOffsetPercentY = 80/600 ≈ 0.133. All three
        // use double division.
        neckPercentX = 1 - ((mainBkWidth - 650) / 820.);
        neckPercentY = 200. / mainBkHeight;
        neckOffsetPercentY = (80. - mainBkOffsetY) / mainBkHeight;

    }


}

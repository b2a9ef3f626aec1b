/*
 * Shows a full-screen, landscape-locked chooser with five image buttons and a row of
 * instrument-name labels, then returns the picked instrument to the caller. onCreate sets up the
 * window and orientation, inflates the layout, wires the buttons and then builds the labels. One
 * text size is derived from the longest localized name, so that name fills the display height and
 * every label shares the size. Each button puts its MapleViolinAttributes constant under the
 * "Instrument" extra and finishes with RESULT_OK. Back instead returns the number the caller
 * passed as "currentInstrumentNum".
 */
package com.calretro.mapleviolin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;

/**
 * An activity with 5 images (buttons), one for each instrument.
 * The chosen instrument number is returned in the "Instrument" extra.
 */
public class InstrumentSelectActivity extends AppCompatActivity {

	// Scales the height measured at 48sp so that the label fills the given length,
	// allowing 1.2 times the measured height per line.
	private static float textSizeForWidth(Context context, float fontSize, String s) {
		VerticalTextView textView = new VerticalTextView(context,null);
		textView.setText(s);
		textView.setTypeface(Typeface.SERIF);
		textView.setTextSize(48.0f);
		textView.setHorizontallyScrolling(true);
		// Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the view reports its natural
		// height for one unwrapped line at 48sp.
		textView.measure(0,0);
		float textHeight=textView.getMeasuredHeight();
		// The result is linear in the measured height: if the label measures 60px at 48sp and
		// fontSize is 1080, the result is 48*1080/(60*1.2) = 720.
		return 48.0f * fontSize / (textHeight*1.2f);
	}

	/**
	 * Picks by character count, not rendered width; because the comparison is strict, a tie keeps
	 * the earlier key, so violin wins over a name of the same length.
	 */
	private String getLongestInstrumentString() {
		SparseArray<String> instrumentStrings = new SparseArray<>();
		instrumentStrings.put(0,getString(R.string.name_instrument_violin));
		instrumentStrings.put(1,getString(R.string.name_instrument_viola));
		instrumentStrings.put(2,getString(R.string.name_instrument_cello));
		instrumentStrings.put(3,getString(R.string.name_instrument_smallbass));
		instrumentStrings.put(4,getString(R.string.name_instrument_contrabass));

		String longestString=instrumentStrings.get(0);

		// The bound 5 matches the five keys put above; adding an instrument needs both changed, or
		// get(i) returns null and length() throws.
		for (int i=1; i<5; i++) {
			if (instrumentStrings.get(i).length() > longestString.length()) {
				longestString = instrumentStrings.get(i);
			}
		}
		return longestString;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Orientation follows MainActivity's static flag, so the chooser faces the same way as the
		// main screen; false selects reverse landscape.
		if (MainActivity.isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}

		setContentView(R.layout.activity_instrument_select);

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		// Labels are built after setContentView because createTextLabels looks up
		// instrument_name_layout in the inflated layout.
		initButtons();
		createTextLabels();
	}

	/**
	 * Appends contrabass, small bass, cello, viola and violin in that order, each followed by a
	 * Space; labels weigh 0.2 and spaces 0.8, so each label/space pair splits its share of free
	 * space 1:4.
	 */
	private void createTextLabels() {
		LinearLayout instrumentNamesLayout = (LinearLayout)findViewById(R.id.instrument_name_layout);

        // This single LayoutParams object is shared by all five labels, so changing it after they
        // are added affects every label.
        LinearLayout.LayoutParams instrumentNameLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        instrumentNameLayoutParam.weight=0.2f;
        instrumentNameLayoutParam.gravity= Gravity.BOTTOM;

        LinearLayout.LayoutParams spaceLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		spaceLayoutParam.weight=0.8f;

		Space spaceFiller;
		VerticalTextView instrumentNameText;

		String longestInstrumentString=getLongestInstrumentString();

		DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Display height in pixels is the length the longest name must span; the result is applied
		// through setTextSize, which reads it as sp.
		float instrumentFontSize=textSizeForWidth(this,metrics.heightPixels,longestInstrumentString);
		int instrumentTextColour=getResources().getColor(R.color.colorPrimary);
		// Shadow radius and offset scale with the text: at size 30 the radius is 2 and the shadow
		// sits 2 right and 2 up, since dy is negative.
		float instrumentTextShadowRadius=instrumentFontSize/15.0f;

		instrumentNameText = new VerticalTextView(this,null);
		instrumentNameText.setText(" "+getString(R.string.name_instrument_contrabass));
        instrumentNameText.setTypeface(Typeface.SERIF);
        instrumentNameText.setLayoutParams(instrumentNameLayoutParam);
		instrumentNameText.setTextSize(instrumentFontSize);
		instrumentNameText.setTextColor(instrumentTextColour);
		instrumentNameText.setShadowLayer(instrumentTextShadowRadius,instrumentTextShadowRadius,-instrumentTextShadowRadius,Color.BLACK);
		instrumentNameText.setIncludeFontPadding(false);
        instrumentNamesLayout.addView(instrumentNameText);

        spaceFiller = new Space(this);
        spaceFiller.setLayoutParams(spaceLayoutParam);
        instrumentNamesLayout.addView(spaceFiller);

		instrumentNameText = new VerticalTextView(this,null);
		instrumentNameText.setText(" "+getString(R.string.name_instrument_smallbass));
        instrumentNameText.setTypeface(Typeface.SERIF);
        instrumentNameText.setLayoutParams(instrumentNameLayoutParam);
		instrumentNameText.setTextSize(instrumentFontSize);
		instrumentNameText.setTextColor(instrumentTextColour);
		instrumentNameText.setShadowLayer(instrumentTextShadowRadius,instrumentTextShadowRadius,-instrumentTextShadowRadius,Color.BLACK);
		instrumentNamesLayout.addView(instrumentNameText);

        spaceFiller = new Space(this);
        spaceFiller.setLayoutParams(spaceLayoutParam);
        instrumentNamesLayout.addView(spaceFiller);

		instrumentNameText = new VerticalTextView(this,null);
		instrumentNameText.setText(" "+getString(R.string.name_instrument_cello));
        instrumentNameText.setTypeface(Typeface.SERIF);
        instrumentNameText.setLayoutParams(instrumentNameLayoutParam);
		instrumentNameText.setTextSize(instrumentFontSize);
		instrumentNameText.setTextColor(instrumentTextColour);
		instrumentNameText.setShadowLayer(instrumentTextShadowRadius,instrumentTextShadowRadius,-instrumentTextShadowRadius,Color.BLACK);
        instrumentNamesLayout.addView(instrumentNameText);

        spaceFiller = new Space(this);
        spaceFiller.setLayoutParams(spaceLayoutParam);
        instrumentNamesLayout.addView(spaceFiller);

		instrumentNameText = new VerticalTextView(this,null);
		instrumentNameText.setText(" "+getString(R.string.name_instrument_viola));
        instrumentNameText.setTypeface(Typeface.SERIF);
        instrumentNameText.setLayoutParams(instrumentNameLayoutParam);
		instrumentNameText.setTextSize(instrumentFontSize);
		instrumentNameText.setTextColor(instrumentTextColour);
		instrumentNameText.setShadowLayer(instrumentTextShadowRadius,instrumentTextShadowRadius,-instrumentTextShadowRadius,Color.BLACK);
		instrumentNamesLayout.addView(instrumentNameText);

        spaceFiller = new Space(this);
        spaceFiller.setLayoutParams(spaceLayoutParam);
        instrumentNamesLayout.addView(spaceFiller);

		instrumentNameText = new VerticalTextView(this,null);
		instrumentNameText.setText(" "+getString(R.string.name_instrument_violin));
        instrumentNameText.setTypeface(Typeface.SERIF);
        instrumentNameText.setLayoutParams(instrumentNameLayoutParam);
		instrumentNameText.setTextSize(instrumentFontSize);
		instrumentNameText.setTextColor(instrumentTextColour);
		instrumentNameText.setShadowLayer(instrumentTextShadowRadius,instrumentTextShadowRadius,-instrumentTextShadowRadius,Color.BLACK);
        instrumentNamesLayout.addView(instrumentNameText);

        spaceFiller = new Space(this);
        spaceFiller.setLayoutParams(spaceLayoutParam);
        instrumentNamesLayout.addView(spaceFiller);
    }

	/**
	 * Button IDs run 0 to 4 in the same order as the constants each one returns; each click builds
	 * a fresh result Intent, so no state is shared between the listeners.
	 */
	private void initButtons() {
        ImageButton instrumentButtonViolin;
		ImageButton instrumentButtonViola;
		ImageButton instrumentButtonCello;
		ImageButton instrumentButtonSmallBass;
		ImageButton instrumentButtonContrabass;

		instrumentButtonViolin = (ImageButton)findViewById(R.id.instrument_button_0_violin);
		instrumentButtonViola = (ImageButton)findViewById(R.id.instrument_button_1_viola);
		instrumentButtonCello = (ImageButton)findViewById(R.id.instrument_button_2_cello);
		instrumentButtonSmallBass = (ImageButton)findViewById(R.id.instrument_button_3_smallbass);
		instrumentButtonContrabass = (ImageButton)findViewById(R.id.instrument_button_4_contrabass);

		instrumentButtonViolin.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Instrument",MapleViolinAttributes.VIOLIN);
				setResult(RESULT_OK,resultIntent);
				finish();
			}
		});

		instrumentButtonViola.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Instrument",MapleViolinAttributes.VIOLA);
				setResult(RESULT_OK,resultIntent);
				finish();
			}
		});
		instrumentButtonCello.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Instrument",MapleViolinAttributes.CELLO);
				setResult(RESULT_OK,resultIntent);
				finish();
			}
		});
		instrumentButtonSmallBass.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Instrument",MapleViolinAttributes.SMALLBASS);
				setResult(RESULT_OK,resultIntent);
				finish();
			}
		});
		instrumentButtonContrabass.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Instrument",MapleViolinAttributes.CONTRABASS);
				setResult(RESULT_OK,resultIntent);
				finish();
			}
		});
	}

	/**
	 * Reuses the launching Intent as the result and copies its "currentInstrumentNum" (0 when
	 * absent) into "Instrument", so leaving by back keeps the current choice; setResult runs
	 * before finish so the caller receives it.
	 */
	public void onBackPressed() {
		Intent resultIntent = getIntent();
		resultIntent.putExtra("Instrument", resultIntent.getIntExtra("currentInstrumentNum",0));
		setResult(RESULT_OK, resultIntent);
		finish();
		super.onBackPressed();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
	}
}

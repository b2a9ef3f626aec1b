/*
 * Draws a header strip that names every note of the current instrument, written a quarter turn
 * rotated over a scaled background, then lets a subclass draw its trace on the same off-screen
 * bitmap before the corners are masked off. updateInfoInstrValues reads the note names, note count
 * and cord spacing from the instrument and preferences, and getInfoPositions turns them into
 * column width, point scale and margin. onSizeChanged rebuilds the bitmaps for a new size and runs
 * getInfoPositions again, so the note count must be set before the columns have a finite width.
 */
package com.calretro.mapleviolin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.SparseArray;

public abstract class InfoMView extends MView {
	final int POINTS_IN_GRAPH = 3; //Audio samples to check

	final int X_POINTS_PER_DIV = 100; //number of points to draw one grid div

	private static final int OCTAVE = 12;
	/**
	 * Set in getInfoPositions to the note count times 100 points, one division per note column.
	 */
	int X_MAX_POINTS = 0; //initialize at 0

	int instrumentCentDiff = 0;

	private int textSizeLARGE;
	private int textSizeSMALL;

	private float xPos;
	private int yPos;

	private float margin;

	int instrNumOfNotes;
	int instrNoteSpace;

	Bitmap infoBackground;
	Bitmap infoBackgroundScaled;

	private Bitmap infoUpdatingBitmap; //bitmap to allow update background when keep screen enables
	private Canvas infoArea;
	private Bitmap infoAreaToCut;
	private Paint infoCutAreaPaint;

	private int[] infoCordColor = {Color.rgb(0, 100, 255),Color.rgb(0, 180, 0),Color.rgb(230, 0, 255),Color.rgb(255, 180, 0),Color.rgb(0, 54, 255),Color.rgb(0, 128, 0),Color.rgb(204, 0, 255),Color.rgb(255, 128, 0),Color.rgb(0, 128, 128),Color.rgb(0, 0, 0)};  

	private SparseArray<String> NOTE_NAMES = new SparseArray<String>();
	private String noteName;
	private int infoCordNum = 0;

	/**
	 * Centre of the column of each cord's first note, in view pixels, refilled on every draw.
	 */
	float[] infoCordPos = new float[4];

	private Paint infoRoundRectBackPaint = new Paint();
	private Paint infoNoteNamesTextPaint = new Paint();

	float xScale;
	Paint infoPathPaint = new Paint();

	int leftLimitPoints;
	int rightLimitPoints;

	public InfoMView(Context context, AttributeSet attrs) {
		super(context, attrs);



	}

	@Override
	protected void onSizeChanged(int w, int h, int xold, int yold){
		super.onSizeChanged(w, h, xold, yold);	//do original onSizeChange and then add additional initialization

		viewWidth = clipRect.right - clipRect.left;
		viewMidWidth = viewWidth / 2; 

		viewHeight = clipRect.bottom - clipRect.top;
		viewMidHeight = viewHeight/2; 

		// Bitmaps cannot be created with a zero or negative size, so setup waits for a real layout.
		if ((viewHeight<=0) || (viewWidth<=0)) return;

		infoBackground = BitmapFactory.decodeResource(getResources(), R.drawable.vbackground_mezquite_header);
		infoBackgroundScaled = Bitmap.createScaledBitmap(infoBackground, viewWidth, viewHeight, true);

		infoAreaToCut = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);  //prepare canvas
		Canvas canvas = new Canvas(infoAreaToCut);

		infoRoundRectBackPaint.setStyle(Paint.Style.FILL);
		infoRoundRectBackPaint.setColor(Color.WHITE);  

		canvas.drawRoundRect(new RectF(0,0,viewWidth, viewHeight) , 10, 10,  infoRoundRectBackPaint); 

		infoCutAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		infoCutAreaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		infoUpdatingBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

		infoArea = new Canvas(infoUpdatingBitmap);

		// Runs after viewWidth and viewHeight are set, since every position it derives is scaled
		// from them.
		getInfoPositions();
	}


	private void getInfoPositions(){

		infoPathPaint.setStyle(Paint.Style.STROKE);
		infoPathPaint.setStrokeWidth(6);
		infoPathPaint.setAntiAlias(true);
		infoPathPaint.setColor(Color.RED);

		//Draw text of notes using onDraw(canvas);

		infoNoteNamesTextPaint.setStrokeWidth(1);
		infoNoteNamesTextPaint.setTextAlign(Paint.Align.CENTER);

		infoNoteNamesTextPaint.setStyle(Paint.Style.FILL);
		infoNoteNamesTextPaint.setAntiAlias(true);

		infoNoteNamesTextPaint.setTypeface(Typeface.SERIF); //Default to SERIF
		infoNoteNamesTextPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

		infoNoteNamesTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG); 

		// Example: height 100 gives large text 55, small text 40 and yPos 60.
		textSizeLARGE = (int)(viewHeight/1.8); //some extra space at bottom
		textSizeSMALL = (int)(viewHeight/2.5);

		yPos = (int)(viewHeight*0.6); 

		infoNoteNamesTextPaint.setTextSize(textSizeLARGE);
		infoNoteNamesTextPaint.setTextScaleX(1f);

		// The text is rotated, so its length runs along the view height; with height 100 and a
		// measured 120, the text is squeezed to a 0.75 horizontal scale.
		float size = infoNoteNamesTextPaint.measureText("Sol4#"); //Size with largest letters

		if (size>=viewHeight*0.90){
			float sizeExcess = viewHeight*0.90f/size;
			infoNoteNamesTextPaint.setTextScaleX(sizeExcess);
		}

		// Example: width 800 and 32 notes give 25 pixels per column, X_MAX_POINTS 3200, xScale
		// 0.25 and margin 22.5.
		xPos = (float)viewWidth / instrNumOfNotes;

		X_MAX_POINTS= instrNumOfNotes * X_POINTS_PER_DIV;

		xScale = xPos / X_POINTS_PER_DIV; 

		margin = xPos * 0.90f;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//	draws in a temporal canvas

		infoArea.setMatrix(null);
		// Background and names first, then the trace on top, so the trace is never hidden by the
		// names.
		drawNoteNames(infoArea);
		drawTrace(infoArea);

		infoArea.setMatrix(null);
		// DST_IN keeps only what lies under the opaque rounded rectangle, so the corners turn
		// transparent.
		infoArea.drawBitmap(infoAreaToCut, 0, 0, infoCutAreaPaint);

		canvas.drawBitmap(infoUpdatingBitmap, 0, 0, null);



	}

	private void drawNoteNames(Canvas canvas) {
		canvas.drawBitmap(infoBackgroundScaled,0, 0, null);

		canvas.save();

		// After the rotation and this shift, name i is centred at viewHeight - yPos from the top
		// with its baseline at margin + xPos*i across, reading bottom to top inside its own
		// column.
		canvas.rotate(-90);

		canvas.translate(-viewHeight + yPos, margin);

		for (int i=0; i<instrNumOfNotes;i++){

			// Example: with a cord space of 7, notes 0, 7, 14 and 21 are drawn large; the cap of
			// four matches the slots in infoCordPos and keeps the colour index in the dark cord
			// colours.
			if ((i % instrNoteSpace== 0) && infoCordNum<4 ) { // first note of each cord, drawn with cord colors
				infoCordPos[infoCordNum] = xPos * i + xPos / 2f;
				infoNoteNamesTextPaint.setTextSize(textSizeLARGE);
				infoNoteNamesTextPaint.setColor(infoCordColor[infoCordNum+4]);
				infoNoteNamesTextPaint.setShadowLayer(textSizeLARGE/40, -textSizeLARGE/20f, textSizeLARGE/20f, infoCordColor[9]);

				// Example: the third cord at note 14 gives left 1400 and right X_MAX_POINTS -
				// 1400.
				if (infoCordNum==2){  //set limits
					leftLimitPoints = i* X_POINTS_PER_DIV;
					rightLimitPoints = X_MAX_POINTS - leftLimitPoints;
				}

				infoCordNum++;
				// valueAt reads by position, so the names must sit in note order by key.
				noteName = NOTE_NAMES.valueAt(i);

				canvas.drawText(noteName, 0, (xPos*(i)- 0.5f), infoNoteNamesTextPaint);

			}else{
				infoNoteNamesTextPaint.setTextSize(textSizeSMALL);
				infoNoteNamesTextPaint.setColor(infoCordColor[9]);
				infoNoteNamesTextPaint.setShadowLayer(0f, -textSizeSMALL/20f, textSizeSMALL/20f, infoCordColor[9]);

				noteName = NOTE_NAMES.valueAt(i);

				canvas.drawText(noteName, 0, (xPos*(i)- 0.5f), infoNoteNamesTextPaint);

			}

		}

		// infoCordNum is a field, so it must go back to zero for the next draw to find the cords
		// again.
		infoCordNum = 0; //Reset index

		canvas.restore();

	}

	public void updateInfoInstrValues(){

		SharedPreferences currentPreferences = PreferenceManager.getDefaultSharedPreferences(getContext()); 
		// An unset preference counts as "0", the letter names; any other value picks the syllable
		// names.
		String noteType= currentPreferences.getString("note_type" , "0");

		if(noteType.equals("0"))
			NOTE_NAMES= currentMViewInstrument.getmINST_ALLNOTESNAMES_ABC();
		else
			NOTE_NAMES= currentMViewInstrument.getmINST_ALLNOTESNAMES_DOREMI();

		instrNumOfNotes= currentMViewInstrument.getmINST_NUMBER_OF_NOTES();

		instrNoteSpace= currentMViewInstrument.getmINST_CORD_SPACE();

		int instrument = currentMViewInstrument.getmINSTRUMENT();
		switch (instrument){
		case MapleViolinAttributes.VIOLA: instrumentCentDiff=700;
		break; 
		case MapleViolinAttributes.CELLO: instrumentCentDiff=1900;
		break;
		case MapleViolinAttributes.SMALLBASS: instrumentCentDiff=2600;
		break;
		case MapleViolinAttributes.CONTRABASS: instrumentCentDiff=3100;
		break;
		default:
			instrumentCentDiff=0;
			break;
		}

		// The column width depends on the new note count, but the bitmaps keep their size.
		getInfoPositions();

	}


	/**
	 * Called on the off-screen canvas after the names and before the rounded mask, with its matrix
	 * reset.
	 */
	protected abstract void drawTrace(Canvas canvas);

}

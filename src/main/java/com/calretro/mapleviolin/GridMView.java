package com.calretro.mapleviolin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

/**
 * Abstract tuner view that draws a vertical grid on a scaled background. Subclasses draw their
 * trace into the same offscreen canvas, and the whole frame is then clipped to a rounded
 * rectangle.
 */
public abstract class GridMView extends MView {

	final int POINTS_IN_GRAPH = 3; //Audio samples to check

	final int CENT_POINTS = 100;
	final int X_POINTS_PER_DIV = 50; //number of points to draw one grid div
	final int Y_GRID_DIV = 1; //Vertical divisions

	final int X_EXTRA_DIV = 2; //extra division left and right

	/**
	 * Starts at 700 points, so X_GRID_DIV starts at 700/50 = 14 divisions until
	 * updateGridInstrValues replaces it.
	 */
	int X_MAX_POINTS = 700; //initialize at max


	//We use even div, one end to the other.
	int X_GRID_DIV = X_MAX_POINTS/X_POINTS_PER_DIV; //X_POINTS_PER_DIV number of points in each Xdiv

	int instrumentCentDiff = 0;

	int leftLimitPosition;
	int rightLimitPosition;
	int leftLimitPoints;
	int rightLimitPoints;

	Bitmap gridBackground;
	Bitmap gridBackgroundScaled;

	int xDivScale;
	int yDivScale;

	float xScale;   //number of pixels in x axis for each point

	Bitmap noteArea;
	Bitmap[] noteAreaColor = new Bitmap[4];
	Bitmap noteAreaScaled;
	/**
	 * Holds one more slot than noteAreaColor: index 4 is the uncoloured area.
	 */
	Bitmap[] noteAreaColorScaled = new Bitmap[5];

	int noteAreaMidWidth;
	int noteAreaHeight;


	float diamondSize;
	float diamondMidSize;

	float zeroPos;

	String[] CORD_NAMES = new String[4];

	int noteTextSize;
	int centsTextSize;
	int centsTextWidth;

	float yNotePos;

	int cordMidDev;
	int cord1Dev;
	int cord2Dev;
	int cord4Dev;
	int cord3Dev;

	int xGridOffset;
	int yGridOffset;
	int xGridEnd;
	int yGridEnd;

	int xExtraSpace;
	int yExtraSpace;

	int gridHeight;
	int gridWidth;


	int[] tunerCordColor = {Color.rgb(0, 100, 255),Color.rgb(0, 180, 0),Color.rgb(230, 0, 255),Color.rgb(255, 180, 0),Color.rgb(0, 54, 255),Color.rgb(0, 128, 0),Color.rgb(204, 0, 255),Color.rgb(255, 128, 0),Color.rgb(0, 128, 128),Color.rgb(0, 0, 0)};
	int[] tunerGridLinesColor = {Color.rgb(182, 164, 97), Color.rgb(60, 54, 32)};
	int[] tunerPointerLineColor = {Color.rgb(0, 255, 0), Color.rgb(0, 120, 0),
			Color.rgb(255, 0, 0), Color.rgb(130, 0, 0)};

	private Paint gridRoundRectBackPaint = new Paint();
	private Paint gridGraticulePaint = new Paint();
	private Paint gridCenterPaint = new Paint();

	private Paint gridCutAreaPaint;
	private Bitmap areaToCut;



	Paint tunerPathPaint = new Paint();
	Paint tunerNotePaint = new Paint();
	Paint tunerCentPaint = new Paint();

	private Bitmap updatingBitmap; //bitmap to allow update background when keep screen enables
	private Canvas area;

	public GridMView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int xold, int yold){
		super.onSizeChanged(w, h, xold, yold);	//do original onSizeChange and then add additional initialization

		viewWidth = clipRect.right - clipRect.left;
		viewMidWidth = viewWidth / 2; 

		viewHeight = clipRect.bottom - clipRect.top;
		viewMidHeight = viewHeight/2; 

		// Bitmaps cannot be created with a zero or negative size, so all setup waits for a real
		// layout.
		if ((viewHeight>0) && (viewWidth>0)){
			//load images
			noteArea = BitmapFactory.decodeResource(getResources(), R.drawable.note_halfarea_small); //halfarea
			noteAreaColor[0] = BitmapFactory.decodeResource(getResources(), R.drawable.note_halfarea_small_g); //note
			noteAreaColor[1] = BitmapFactory.decodeResource(getResources(), R.drawable.note_halfarea_small_d); //note
			noteAreaColor[2] = BitmapFactory.decodeResource(getResources(), R.drawable.note_halfarea_small_a); //note
			noteAreaColor[3] = BitmapFactory.decodeResource(getResources(), R.drawable.note_halfarea_small_e); //note

			noteAreaScaled = Bitmap.createScaledBitmap(noteArea, (viewHeight/2), (viewHeight/4), true);
			noteAreaColorScaled[0] = Bitmap.createScaledBitmap(noteAreaColor[0], (viewHeight/2), (viewHeight/4), true);
			noteAreaColorScaled[1] = Bitmap.createScaledBitmap(noteAreaColor[1], (viewHeight/2), (viewHeight/4), true);
			noteAreaColorScaled[2] = Bitmap.createScaledBitmap(noteAreaColor[2], (viewHeight/2), (viewHeight/4), true);
			noteAreaColorScaled[3] = Bitmap.createScaledBitmap(noteAreaColor[3], (viewHeight/2), (viewHeight/4), true);

			// Indexes 0..3 are the coloured cord areas and 4 is the plain one, so callers pick a
			// cord or "none" from one array.
			noteAreaColorScaled[4] = noteAreaScaled;

			noteAreaMidWidth = noteAreaScaled.getWidth() / 2;
			noteAreaHeight = noteAreaScaled.getHeight();

			//Use viewHeight as ruler
			yExtraSpace = viewHeight % Y_GRID_DIV; //between top and bottom of view to center
			// X_GRID_DIV is read here, so updateGridInstrValues runs this again when it changes it.
			// Example: width 1000 with 14+2 divisions gives extra 1000 % 16 = 8, offset 4,
			// gridWidth 992, xDivScale 62, xScale 1.24.
			xExtraSpace = viewWidth % (X_GRID_DIV + X_EXTRA_DIV);  //note 2 from margin, 1 more div on each side for semicircle 

			xGridOffset = (int)(xExtraSpace/2.0); //xOffset as left 
			yGridOffset = (int)(yExtraSpace/2.0); //yOffset as top 

			gridWidth = viewWidth - xExtraSpace;
			gridHeight = viewHeight - yExtraSpace;

			xGridEnd = viewWidth - xGridOffset;
			yGridEnd = viewHeight - yGridOffset;

			// With Y_GRID_DIV at 1, yExtraSpace is always 0 and yDivScale is the full height.
			yDivScale = gridHeight / Y_GRID_DIV;
			xDivScale = gridWidth / (X_GRID_DIV + X_EXTRA_DIV);

			xScale = (float)xDivScale / X_POINTS_PER_DIV;

			// One extra division is split evenly to each side. Example: 4 + 62*2/2 = 66, and the
			// right limit mirrors it at 934.
			leftLimitPosition = xGridOffset + xDivScale*X_EXTRA_DIV/2;
			rightLimitPosition = viewWidth - leftLimitPosition;

			// The limits span CENT_POINTS in total, from -50 to +50 points around the centre.
			leftLimitPoints = -CENT_POINTS/2;
			rightLimitPoints = CENT_POINTS/2;

			yNotePos = viewHeight*0.97f;

			gridCenterPaint.setAntiAlias(true);
			gridCenterPaint.setStyle(Paint.Style.STROKE);
			gridCenterPaint.setColor(0x60D1BE76);
			// The centre band is 40 points wide, converted to pixels.
			gridCenterPaint.setStrokeWidth(xScale*40);

			//set but still need to update size if size changes
			gridGraticulePaint.setAntiAlias(true);
			gridGraticulePaint.setStyle(Paint.Style.STROKE);
			gridGraticulePaint.setStrokeWidth(6);

			tunerCentPaint.setStrokeWidth(1);
			tunerCentPaint.setTextAlign(Paint.Align.CENTER);
			tunerCentPaint.setStyle(Paint.Style.FILL);
			tunerCentPaint.setTypeface(Typeface.SERIF); //Default to SERIF
			tunerCentPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
			tunerCentPaint.setAntiAlias(true);

			centsTextSize = viewHeight/14;
			tunerCentPaint.setTextSize(centsTextSize);
			tunerCentPaint.setColor(Color.BLACK);
			// The widest cents label sets the diamond size below.
			centsTextWidth = (int) tunerCentPaint.measureText("+999");

			tunerNotePaint.setStrokeWidth(1);
			tunerNotePaint.setTextAlign(Paint.Align.CENTER);
			tunerNotePaint.setStyle(Paint.Style.FILL);
			tunerNotePaint.setTypeface(Typeface.SERIF); //Default to SERIF
			tunerNotePaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
			tunerNotePaint.setAntiAlias(true);

			noteTextSize = viewHeight/8;
			tunerNotePaint.setTextSize(noteTextSize);

			tunerPathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			tunerPathPaint.setStrokeWidth(6);
			tunerPathPaint.setAntiAlias(true);

			diamondSize = centsTextWidth*1.3f;  //full side
			diamondMidSize = diamondSize/2;

			zeroPos = viewWidth/2.0f; 


			gridBackground = BitmapFactory.decodeResource(getResources(), R.drawable.vbackground_mezquite);
			gridBackgroundScaled = Bitmap.createScaledBitmap(gridBackground, viewWidth, viewHeight, true);

			// White rounded rectangle used only as an alpha mask. Its transparent corners become
			// the view's cut corners.
			areaToCut = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);  //prepare canvas
			Canvas canvas = new Canvas(areaToCut);

			gridRoundRectBackPaint.setStyle(Paint.Style.FILL);
			gridRoundRectBackPaint.setColor(Color.WHITE); 

			canvas.drawRoundRect(new RectF(0,0,viewWidth, viewHeight) , 10, 10,  gridRoundRectBackPaint); 

			gridCutAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			gridCutAreaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			// Every frame is composed here first so the mask can clip background and trace
			// together.
			updatingBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

			area = new Canvas(updatingBitmap);

		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//	draws in a temporal canvas
		area.setMatrix(null);
		drawGraticule(area);
		drawTrace(area);

		// drawTrace may leave a transform, and the mask must be applied at identity.
		area.setMatrix(null);
		// DST_IN keeps the composed pixels only where the mask is opaque. Drawing it last clips
		// everything drawn before it.
		area.drawBitmap(areaToCut, 0, 0, gridCutAreaPaint);

		//Copy bitmap from temporal to parent canvas
		canvas.drawBitmap(updatingBitmap, 0, 0, null);

	}


	private void drawGraticule(Canvas canvas) {

		// The full-size background overwrites the previous frame, so no explicit clear is needed.
		canvas.drawBitmap(gridBackgroundScaled,0, 0, null);
		canvas.drawLine(viewMidWidth, 0, viewMidWidth, viewHeight, gridCenterPaint);

		//Draw vertical with limit double long
		gridGraticulePaint.setShader(new LinearGradient(0, 0, xDivScale/2, 0, tunerGridLinesColor, null, Shader.TileMode.MIRROR));

		canvas.drawLine(leftLimitPosition, 0, leftLimitPosition, viewHeight, gridGraticulePaint);  //Draw limit double
		canvas.drawLine(rightLimitPosition, 0, rightLimitPosition, viewHeight, gridGraticulePaint);  //Draw limit double

		canvas.drawLine(viewMidWidth, 0, viewMidWidth, viewHeight, gridGraticulePaint);  //Draw mid

		int index = 0;

		//Draw the rest of vertical lines
		for (int i=leftLimitPosition;i<=rightLimitPosition;i+=xDivScale){

			if ((index%2)!= 0){ 
				canvas.drawLine(i, 0, i, viewHeight/6, gridGraticulePaint);
				canvas.drawLine(i, viewHeight*2.5f/6, i, viewHeight*3.5f/6, gridGraticulePaint);
				canvas.drawLine(i, viewHeight*5/6, i, viewHeight, gridGraticulePaint);
			}else{
				canvas.drawLine(i, 0, i, viewHeight/12, gridGraticulePaint);
				canvas.drawLine(i, viewHeight*5.5f/12, i, viewHeight*6.5f/12, gridGraticulePaint);
				canvas.drawLine(i, viewHeight*11/12, i, viewHeight, gridGraticulePaint);
			}
			index++;
		}


		//Draw Horizontal 
		gridGraticulePaint.setShader(new LinearGradient(0, yDivScale/2, 0, 0, tunerGridLinesColor, null, Shader.TileMode.MIRROR));

		// With one vertical division, this draws lines only at the top and bottom edges.
		for (int i=yGridOffset;i<=yGridEnd;i+=yDivScale)
			canvas.drawLine(0, i, viewWidth, i, gridGraticulePaint);

		//Draw the limits
		canvas.drawLine(xGridOffset, 0, xGridOffset, viewHeight, gridGraticulePaint);
		canvas.drawLine(xGridEnd, 0, xGridEnd, viewHeight, gridGraticulePaint);


	}


	/**
	 * Reloads note names and the point ranges for the current instrument. A note_type of "0"
	 * selects ABC names; any other value selects do-re-mi.
	 */
	public void updateGridInstrValues(){

		SharedPreferences currentPreferences = PreferenceManager.getDefaultSharedPreferences(getContext()); 
		String noteType= currentPreferences.getString("note_type" , "0");

		if(noteType.equals("0"))
			CORD_NAMES= currentMViewInstrument.getmINST_NOTENAMES_ABC();
		else
			CORD_NAMES= currentMViewInstrument.getmINST_NOTENAMES_DOREMI();

		//Distance and number of points to map range
		int cordSpace = currentMViewInstrument.getmINST_CORD_SPACE();

		// Example: cordSpace 7 gives cord1Dev -1400, cord2Dev -700, cord4Dev 700 and cordMidDev
		// 350. X_MAX_POINTS becomes 700 and X_GRID_DIV 14.
		cord1Dev = -cordSpace * 2 * CENT_POINTS;
		cord2Dev = -cordSpace * CENT_POINTS;
		cord4Dev = cordSpace * CENT_POINTS;
		cordMidDev = cord4Dev/2;

		X_MAX_POINTS= cord4Dev;

		X_GRID_DIV = X_MAX_POINTS/X_POINTS_PER_DIV; //X_POINTS_PER_DIV number of points in each Xdiv

		int instrument = currentMViewInstrument.getmINSTRUMENT();
		// Instrument codes outside 1..4 get no cent offset.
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
		// The divisions, scale and limits follow X_GRID_DIV, so the current size is laid out again.
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
	}

	protected abstract void drawTrace(Canvas canvas);


}

/*
 * Draws the tuner screen's pointer. On each call with a detected note, drawTrace adds the
 * reference-cent reading plus instrumentCentDiff to a ring buffer and keeps a running mean of it.
 * findCurrentCord then picks the string that mean falls near, or the one chosen in TunerActivity
 * when auto mode is off. drawTrace uses that choice to draw a line, a diamond, the cent offset and
 * the note name. findCurrentCord writes currentCord, currentPoints and currentNote, and drawTrace
 * reads them right after. In auto mode the string is passed to TunerActivity only when it changes.
 */
package com.calretro.mapleviolin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * GridMView including most variables, computations and functions needed to render the Tuner mode screen.
 *
 * @see GridMView for more details.
 */
public class TunerGridMView extends GridMView{

    float[] centsBuffer=new float[POINTS_IN_GRAPH];
    /**
     * Ring buffer of the last POINTS_IN_GRAPH readings; it starts at zero, so the mean ramps up
     * from 0 over the first POINTS_IN_GRAPH notes.
     */
    float[] centsRefBuffer = new float[POINTS_IN_GRAPH];
    float centsMean=0,centsRefMean=0;
    int bufferPos=0;
    /**
     * Counted up in findCurrentCord when the mean is above cord4Dev*2 in the top window or below
     * cord2Dev*3 in the bottom one, and reset to 0 when no note is detected.
     */
    int outOfRangetimer=0,MAX_TIMER=300;

    private Path path;
    private Path diamond;

    float x;
    /**
     * 4 stands for no string: the grey note area, and index 8 in tunerCordColor.
     */
    int currentCord=4;
    /**
     * Starts at -1, which currentCord never takes, so the first auto-mode draw always sends the
     * pegbox update.
     */
    int prevCord=-1;
    int currentPoints=0;
    String currentNote="";

    /**
     * The constructor is called when the TunerGridMView is declared in an XML layout file.
     *
     * @param context the context of the application.
     * @param attrs attributes from XML.
     */
    public TunerGridMView(Context context, AttributeSet attrs){
        super(context, attrs);

        for(int i=0;i<POINTS_IN_GRAPH;i++){
            centsBuffer[i]=0;
            centsRefBuffer[i]=0;
        }
        path=new Path();
        diamond=new Path();
    }

    @Override
    protected void drawTrace(Canvas canvas){

        if(audio!=null && audio.data!=null){
//modify canvas
            canvas.translate(zeroPos, 0);

            if(audio.note!=0){
//update arrays
                centsRefMean*=POINTS_IN_GRAPH; centsRefMean-=centsRefBuffer[bufferPos];
                centsRefBuffer[bufferPos]=audio.centsRef+instrumentCentDiff;
                centsRefMean+=centsRefBuffer[bufferPos];
                centsRefMean/=POINTS_IN_GRAPH;
                bufferPos++;
                if(bufferPos>=POINTS_IN_GRAPH) bufferPos=0;
//find x pos
                findCurrentCord();
                // Offsets beyond cordMidDev from that reference pin the pointer to the right or
                // left limit; otherwise the offset is scaled by xScale.
                if(centsRefMean>(currentPoints+cordMidDev)) x=rightLimitPosition-zeroPos;
                else if(centsRefMean<(currentPoints-cordMidDev)) x=leftLimitPosition-zeroPos;
                else x=(centsRefMean-currentPoints)*xScale;

//draw diamond
                diamond.rewind();
                // Diamond centred on x, raised by a quarter of the cent text size, with half-width
                // diamondMidSize.
                diamond.moveTo(x, viewMidHeight-(diamondMidSize)-centsTextSize/4);
                diamond.lineTo(x-diamondMidSize, viewMidHeight-centsTextSize/4);
                diamond.lineTo(x, viewMidHeight+diamondMidSize-centsTextSize/4);
                diamond.lineTo(x+diamondMidSize, viewMidHeight-centsTextSize/4);
                diamond.close();

//draw path

                path.rewind();
                path.moveTo(x, 0);
                path.lineTo(x, viewHeight);

                // Strictly within ±10 cents counts as in tune, which gets the first colours and
                // the string's coloured note area; anything else gets the other colours and the
                // plain area.
                if(((centsRefMean-currentPoints)<10) && ((centsRefMean-currentPoints)>-10)) {
                    tunerPathPaint.setColor(tunerPointerLineColor[0]);
                    canvas.drawPath(path, tunerPathPaint);

                    tunerPathPaint.setShader(new LinearGradient(x, viewMidHeight-centsTextWidth/2, x+centsTextWidth/2,
                            viewMidHeight+centsTextWidth/2, tunerPointerLineColor[0],tunerPointerLineColor[1], Shader.TileMode.MIRROR));
                    canvas.drawPath(diamond, tunerPathPaint);
                    // Cleared so that the next path drawn with this paint gets a solid colour.
                    tunerPathPaint.setShader(null);

                    canvas.drawBitmap(noteAreaColorScaled[currentCord], -noteAreaMidWidth, viewHeight-(int)(noteAreaHeight*0.9), null);
                }
                else{
                    tunerPathPaint.setColor(tunerPointerLineColor[1]);
                    canvas.drawPath(path, tunerPathPaint);

                    tunerPathPaint.setShader(new LinearGradient(x, viewMidHeight-centsTextWidth/2, x+centsTextWidth/2,
                            viewMidHeight+centsTextWidth/2, tunerPointerLineColor[2],tunerPointerLineColor[3], Shader.TileMode.MIRROR));
                    canvas.drawPath(diamond, tunerPathPaint);
                    tunerPathPaint.setShader(null);

                    canvas.drawBitmap(noteAreaScaled, -noteAreaMidWidth, viewHeight-(int)(noteAreaHeight*0.9), null);
                }

//draw text
                int cent=(int)(centsRefMean-currentPoints);
                if(cent>1000) canvas.drawText("+999", x, viewMidHeight, tunerCentPaint);
                else if(cent<-1000) canvas.drawText("-999", x, viewMidHeight, tunerCentPaint);
                else if(cent>0) canvas.drawText("+"+Integer.toString(cent), x, viewMidHeight, tunerCentPaint);
                else canvas.drawText(Integer.toString(cent), x, viewMidHeight, tunerCentPaint);

                tunerNotePaint.setColor(tunerCordColor[currentCord+4]);
                tunerNotePaint.setShadowLayer(noteTextSize/30, noteTextSize/20, noteTextSize/20, tunerCordColor[9]);
                canvas.drawText(currentNote, 0, yNotePos, tunerNotePaint);
            }
            else{
        //draw grey note area
                currentCord=4;
                outOfRangetimer=0;
                canvas.drawBitmap(noteAreaScaled, -noteAreaMidWidth, viewHeight-(int)(noteAreaHeight*0.9), null);
            }
        //draw pegbox background
            if(TunerActivity.autoOn){
                // Sends the string only when it changed, not on every call.
                if(currentCord!=prevCord) {
                    prevCord = currentCord;
                    TunerActivity.updatePegboxBackground(currentCord);
                }
            }
        }
    }

    private void findCurrentCord(){
        if(TunerActivity.autoOn){

                    // Checked from the highest threshold down, so the first window whose lower
                    // edge (reference minus cordMidDev) is below the mean wins; below all of them
                    // currentCord becomes 4 and currentPoints and currentNote keep their last
                    // values.
                    if(centsRefMean>(cord4Dev-cordMidDev)) {
                        currentCord = 3;
                        currentPoints=cord4Dev;
                        currentNote=CORD_NAMES[currentCord];
                        if (centsRefMean > cord4Dev*2) outOfRangetimer++;
                    }
                    else if(centsRefMean>-cordMidDev) {
                        currentCord = 2;
                        currentPoints=0;
                        currentNote=CORD_NAMES[currentCord];
                    }
                    else if(centsRefMean>(cord2Dev-cordMidDev)) {
                        currentCord = 1;
                        currentPoints=cord2Dev;
                        currentNote=CORD_NAMES[currentCord];
                    }
                    else if(centsRefMean>(cord1Dev-cordMidDev)) {
                        currentCord = 0;
                        currentPoints=cord1Dev;
                        currentNote=CORD_NAMES[currentCord];
                        if (centsRefMean < cord2Dev * 3) outOfRangetimer++;
                    }
                    else currentCord = 4;

        }
        else{
            // Manual mode takes the string from TunerActivity; a value outside 0 to 3 leaves
            // currentPoints and currentNote unchanged.
            currentCord = TunerActivity.autoCord;
            switch(currentCord){
                case 0: currentPoints=cord1Dev; currentNote=CORD_NAMES[currentCord]; break;
                case 1: currentPoints=cord2Dev; currentNote=CORD_NAMES[currentCord]; break;
                case 2: currentPoints=0;        currentNote=CORD_NAMES[currentCord]; break;
                case 3: currentPoints=cord4Dev; currentNote=CORD_NAMES[currentCord]; break;
            }
        }
    }

}

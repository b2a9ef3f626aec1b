package com.calretro.mapleviolin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * InfoMView including most variables, computations and functions needed to render the Tuner info screen
 * (movable cursor).
 *
 * @see InfoMView for more details.
 */
public class TunerInfoMView extends InfoMView{

    float[] centsRefBuffer = new float[POINTS_IN_GRAPH];
    float centsRefMean=0;
    int bufferPos=0;
    private Path path;
    float x;

    /**
     * The constructor is called when the TunerInfoMView is declared in an XML layout file.
     *
     * @param context the context of the application.
     * @param attrs attributes from XML.
     */
    public TunerInfoMView(Context context, AttributeSet attrs){
        super(context, attrs);
        for(int i=0;i<POINTS_IN_GRAPH;i++) centsRefBuffer[i]=0;
        path=new Path();
    }


    @Override
    protected void drawTrace(Canvas canvas){

        if(audio!=null && audio.data!=null){
            // With no note nothing is drawn and the buffer keeps its old samples.
            if(audio.note!=0){
                // Drawing is relative to infoCordPos[2]. The clamps below put x at the view's left
                // edge (-zeroPos) or right edge (viewWidth-zeroPos).
                float zeroPos=infoCordPos[2];
        //modify canvas
                canvas.translate(zeroPos, 0);
        //update arrays
                centsRefMean*=POINTS_IN_GRAPH;
                // This is the same three-sample running mean as the grid view: rebuild the sum,
                // drop the oldest slot, add the new one.
                centsRefMean-=centsRefBuffer[bufferPos];
                centsRefBuffer[bufferPos]=audio.centsRef+instrumentCentDiff;
                centsRefMean+=centsRefBuffer[bufferPos];
                centsRefMean/=POINTS_IN_GRAPH;
                bufferPos++;
                if(bufferPos>=POINTS_IN_GRAPH) bufferPos=0;
        //find x pos
                if(centsRefMean<-leftLimitPoints) x=-zeroPos;
                else if(centsRefMean>rightLimitPoints) x=viewWidth-zeroPos;
                else x=centsRefMean*xScale;

        //draw path in info screen
                path.rewind();
                path.moveTo(x, 0);
                path.lineTo(x, viewHeight);
                canvas.drawPath(path, infoPathPaint);
            }
        }
    }
}

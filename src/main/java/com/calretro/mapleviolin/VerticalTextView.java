package com.calretro.mapleviolin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView subclass designed to display vertical text.
 */
public class VerticalTextView extends AppCompatTextView{
    final boolean topDown;

    /**
     * The constructor is called when the VerticalTextView is declared in an XML layout file.
     *
     * @param context the context of the application.
     * @param attrs attributes from XML.
     */
    public VerticalTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        // This is always false here, so draw takes the -90 degree branch.
        topDown=false;
    }

    /**
     * Overriding onMeasure making sure the height is set to the view width,
     * and the width to the view height
     * by calling {@code super.onMeasure(heightMeasureSpec, widthMeasureSpec);}.
     * This swap modifies the standard behaviour of the onMeasure function.
     * {@see android.view.View#onMeasure(int, int)} to see the original function.
     *
     * @param widthMeasureSpec passed to the super function as the heightMeasureSpec.
     * @param heightMeasureSpec passed to the super function as the widthMeasureSpec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Measuring with swapped specs and then swapping the results makes the view take the
        // rotated size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(),getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b){
        // Keeps the top-left corner but swaps the frame's width and height, matching onMeasure.
        return super.setFrame(l, t, l+(b-t), t+(r-l));
    }

    /**
     * Overriding the draw function to allow the rotation of the text.
     *
     * @param canvas to be passed, used to draw the view.
     * @see android.view.View#draw(Canvas).
     */
    @Override
    public void draw(Canvas canvas){
        if(topDown){
            canvas.translate(getHeight(), 0);
            canvas.rotate(90);
        }
        else{
            // Shift down by the width, then turn -90 degrees, so the rotated text stays within the
            // view bounds.
            canvas.translate(0, getWidth());
            canvas.rotate(-90);
        }
        canvas.clipRect(0,0,getWidth(), getHeight(), Region.Op.REPLACE);

        super.draw(canvas);
    }
}

/*
 * Abstract base view that records its size on each resize and, when drawing, clips and translates
 * the canvas to a rectangle covering the whole view. Subclasses share its instrument, audio,
 * bitmap and size fields.
 */
package com.calretro.mapleviolin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public abstract class MView extends View {
	protected MapleViolinAttributes currentMViewInstrument;
	protected Audio audio;

	protected BitmapDrawable screen;
    protected BitmapDrawable lock;

	protected Rect clipRect;
	private RectF outlineRect;
	protected int viewWidth,viewHeight,viewMidWidth,viewMidHeight;

	protected MView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth=w;
		viewHeight=h;
        outlineRect = new RectF(0,0,viewWidth,viewHeight);
		clipRect = new Rect(0,0,viewWidth,viewHeight);
	}

	protected void onDraw(Canvas c) {
		// clipRect is created only in onSizeChanged, so this relies on a size change having
		// happened before the first draw.
		c.clipRect(clipRect);
		c.translate(clipRect.left,clipRect.top);
	}
}

/*
 * Draws the highlight of a showcase tutorial overlay into an offscreen bitmap. erase fills the
 * buffer with the background colour, drawShowcase cuts a transparent circle at the target and adds
 * two rings and the tinted cling image, and drawToCanvas copies the buffer to the screen. The hole
 * and ring radii are fixed at construction from the given inner radius, while the ring paints are
 * restyled on every drawShowcase call.
 */
package com.calretro.mapleviolin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;

class MapleViolinShowcaseView implements ShowcaseDrawer {

    // the drawable for the cling
    protected final Drawable showcaseDrawable;

    // the paint and circle radius to draw the shot mask
    protected final Paint eraserPaint;
    private final Paint basicPaint;
    private Paint innerPaint;
    private Paint outerPaint;
    private float showcaseRadius;
    private float showcaseInnerRadius;
    private float showcaseOuterRadius;

    // background for showcase, transparent by default
    protected int backgroundColour;

    public MapleViolinShowcaseView(Resources resources, Resources.Theme theme, int innerRadius) {

        // MULTIPLY multiplies source by destination; with source alpha 0 the resulting alpha is 0,
        // so every pixel under the eraser circle becomes transparent.
        Xfermode solidFillXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        eraserPaint = new Paint();
        eraserPaint.setColor(0xFFFFFF);
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(solidFillXfermode);
        eraserPaint.setAntiAlias(true);

        basicPaint = new Paint();
        innerPaint = new Paint();
        outerPaint = new Paint();

        // For innerRadius 100, the cleared hole has radius 100 and the two rings sit at radii 125
        // and 135.
        showcaseRadius=innerRadius;
        showcaseInnerRadius=innerRadius+25;
        showcaseOuterRadius=innerRadius+35;

        // set the resource of the drawable
        showcaseDrawable = ResourcesCompat.getDrawable(resources, R.drawable.cling_bleached, theme);
    }

    /**
     * Sets the colour to tint the cling
     */
    @Override
    public void setShowcaseColour(int showcaseColour) {
        showcaseDrawable.setColorFilter(showcaseColour, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Draws the shot and the rings around it into the buffer. The buffer itself is
     * drawn to the screen in {@link #drawToCanvas(Canvas, android.graphics.Bitmap)}.
     */
    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        innerPaint.setColor(0xff33b5e5);
        outerPaint.setColor(0xff00ddff);

        innerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStyle(Paint.Style.STROKE);

        innerPaint.setStrokeWidth(5);
        outerPaint.setStrokeWidth(5);

        innerPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.OUTER));
        innerPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.SOLID));

        outerPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.OUTER));
        outerPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.SOLID));

        // the eraser circle clears out the background
        Canvas bufferCanvas = new Canvas(buffer);
        // Order matters: the hole is cut first, then the rings and cling are drawn over it, so
        // they stay visible inside and around the cleared area.
        bufferCanvas.drawCircle(x, y, showcaseRadius, eraserPaint);
        bufferCanvas.drawCircle(x, y, showcaseInnerRadius, innerPaint);
        bufferCanvas.drawCircle(x, y, showcaseOuterRadius, outerPaint);

        // The cling is drawn at its own size, centred on the shot.
        int left = (int) (x - getShowcaseWidth() / 2);
        int top = (int) (y - getShowcaseHeight() / 2);
        showcaseDrawable.setBounds(left, top, left + getShowcaseWidth(), top + getShowcaseHeight());
        showcaseDrawable.draw(bufferCanvas);
    }

    @Override
    public int getShowcaseWidth() {
        return showcaseDrawable.getIntrinsicWidth();
    }

    @Override
    public int getShowcaseHeight() {
        return showcaseDrawable.getIntrinsicHeight();
    }

    @Override
    public float getBlockedRadius() {
        // Reports only the cleared hole's radius; the rings drawn outside it are not counted as
        // blocked.
        return showcaseRadius;
    }

    @Override
    public void setBackgroundColour(int backgroundColour) {
        this.backgroundColour = backgroundColour;
    }

    @Override
    public void erase(Bitmap bitmapBuffer) {
        // Fills the whole buffer, wiping the previous hole and rings before the next drawShowcase.
        bitmapBuffer.eraseColor(backgroundColour);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
        canvas.drawBitmap(bitmapBuffer, 0, 0, basicPaint);
    }
}

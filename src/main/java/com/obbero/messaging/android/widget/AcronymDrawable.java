package com.obbero.messaging.android.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a filled circle in the given color with the acronym centered on it in white. The drawable
 * has no intrinsic size, so it takes the bounds of the view that shows it; the text height is the
 * circle's diameter divided by zoomOut.
 */
public class AcronymDrawable extends Drawable {

    private final String acronym;
    private final float zoomOut;
    private final Paint circlePaint;
    private final Paint textPaint;
    private final Rect textBounds = new Rect();

    public AcronymDrawable(String acronym, int color, float zoomOut) {
        // A null or empty acronym draws the circle alone.
        this.acronym = acronym == null ? "" : acronym;
        // A zoomOut of 0 or less would give an endless text size, so the text then fills the
        // circle.
        this.zoomOut = zoomOut > 0 ? zoomOut : 1f;

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The shorter side sets the diameter, so 100x60 bounds give a centered circle 60 wide.
        float diameter = Math.min(bounds.width(), bounds.height());
        // Empty bounds, as before layout, draw nothing at all.
        if (diameter <= 0) {
            return;
        }
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        canvas.drawCircle(cx, cy, diameter / 2f, circlePaint);

        if (acronym.length() == 0) {
            return;
        }
        // For example, a 46-pixel circle with a zoomOut of 2.3 gives 20-pixel text.
        textPaint.setTextSize(diameter / zoomOut);
        textPaint.getTextBounds(acronym, 0, acronym.length(), textBounds);
        // Centers the glyphs' own box vertically rather than the font's line, so capitals sit in
        // the middle of the circle.
        canvas.drawText(acronym, cx, cy - textBounds.exactCenterY(), textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The result is translucent because the corners outside the circle stay transparent, and
        // setAlpha can fade the whole drawable.
        return PixelFormat.TRANSLUCENT;
    }
}

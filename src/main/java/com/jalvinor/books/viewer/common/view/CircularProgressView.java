/*
 * Draws a round progress indicator as two pie slices: a full disc in the background color, then a
 * wedge in the foreground color that starts at the top and sweeps clockwise by percent of 360
 * degrees. The constructor reads stroke width, percent and both colors from styled attributes.
 * onLayout fits the drawing rect inside the measured size, and each setter stores its value and
 * calls invalidate so that onDraw repaints.
 */
package com.jalvinor.books.viewer.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvinor.books.viewer.StyleableAttrs;

public class CircularProgressView extends View {
    public final RectF bounds;
    public final Paint paint;
    public final int strokeWidth;

    public int percent;
    public int backgroundColor;
    public int foregroundColor;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable indices 0 to 3 give background color, foreground color, percent and stroke
        // width; missing values fall back to two grays, 0 percent and 0 pixels.
        try (TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.circularProgressView)) {
            strokeWidth = a.getDimensionPixelSize(3, 0);
            percent = a.getInteger(2, 0);
            backgroundColor = a.getColor(0, Color.parseColor("#bbbbbb"));
            foregroundColor = a.getColor(1, Color.parseColor("#888888"));
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        bounds = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        paint.setColor(backgroundColor);
        canvas.drawArc(bounds, 0, 360, true, paint);

        paint.setColor(foregroundColor);
        // Integer math with the multiply done first: 45 percent gives 360*45/100 = 162 degrees,
        // and start angle 270 is the top of the circle.
        canvas.drawArc(bounds, 270, 360 * percent / 100, true, paint);

        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();

        // Insets each side by half the stroke width, so with width 100 and stroke 10 the rect
        // spans 5 to 95.
        bounds.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    public void setPercent(int percent) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(percent, 100));
        invalidate();
    }
}

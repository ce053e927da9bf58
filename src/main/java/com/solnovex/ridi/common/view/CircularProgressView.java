/*
 * Draws a filled circular progress indicator: a full background disc, then a wedge for the current
 * percent that starts at the top and sweeps clockwise. The constructor reads stroke width, initial
 * percent and both colors from styled attributes. onLayout sizes the shared bounds rectangle that
 * onDraw reuses on every frame, and setPercent clamps the value and asks for a redraw.
 */
package com.solnovex.ridi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solnovex.ridi.Styleable;

public class CircularProgressView extends View {
    private int progressColor;
    private int backgroundColor;
    private int strokeWidth;
    private int percent;

    private RectF arcBounds;
    private Paint paint;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, Styleable.CircularProgressView);

        strokeWidth = attributes.getDimensionPixelSize(0, 0);
        percent = attributes.getInteger(1, 0);
        backgroundColor = attributes.getColor(2, Color.parseColor("#bbbbbb"));
        progressColor = attributes.getColor(3, Color.parseColor("#888888"));

        attributes.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        arcBounds = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Shrinks the bounds by half the stroke width on each side; the paint fills rather than
        // strokes, so a 100px view with strokeWidth 10 draws its disc between 5 and 95.
        int inset = strokeWidth / 2;
        arcBounds.set(inset, inset, measuredWidth - inset, measuredHeight - inset);

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(backgroundColor);
        canvas.drawArc(arcBounds, 0, 360, true, paint);

        paint.setColor(progressColor);
        // Angle 270 is twelve o'clock, and the sweep uses integer math, so 25 percent gives 360 *
        // 25 / 100 = 90 degrees.
        canvas.drawArc(arcBounds, 270, 360 * percent / 100, true, paint);

        super.onDraw(canvas);
    }

    public void setPercent(int percent) {
        // Clamping to 0..100 keeps the sweep between zero and one full circle.
        this.percent = Math.max(0, Math.min(percent, 100));
        this.invalidate();
    }
}

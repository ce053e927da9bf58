/*
 * EditText that draws a horizontal rule under every text line, ruled-paper style, and keeps
 * drawing rules to fill the view height past the last typed line. The rule color comes from a raw
 * "underlineColor" XML attribute. hasOverflow reports when the text has more lines than fit, and
 * the enclosing scroll view uses it to decide who handles touches.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
    private Rect bounds = new Rect();
    private Paint paint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        String underlineColor = null;
        // Attributes are matched by bare name with no namespace. attrs must be non-null, so this
        // view can be built only from XML, and a value Color.parseColor cannot parse throws
        // IllegalArgumentException.
        for (int i = 0; i < attrs.getAttributeCount(); i++)  {
            if (attrs.getAttributeName(i).equals("underlineColor")) {
                underlineColor = attrs.getAttributeValue(i);
                break;
            }
        }

        if (underlineColor != null) {
            paint.setColor(Color.parseColor(underlineColor));
        } else {
            paint.setColor(Color.BLACK);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int baseline = getLineBounds(0, bounds);

        // draw enough lines to fill the view even when the text is shorter
        int lineHeight = (getMeasuredHeight() - getPaddingTop() * 2) / getLineHeight();
        int lines = Math.max(lineHeight, getLineCount());
        for (int i = 0; i < lines; ++i) {
            // Each rule sits 4px below its baseline and is drawn before super.onDraw, so the text
            // paints over the rules.
            canvas.drawLine(bounds.left, baseline + 4, bounds.right, baseline + 4, paint);
            baseline += getLineHeight();
        }

        super.onDraw(canvas);
    }

    public boolean hasOverflow() {
        int lineHeight = (getMeasuredHeight() - getPaddingTop() * 2) / getLineHeight();
        return getLineCount() > lineHeight;
    }
}

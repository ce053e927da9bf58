/*
 * A TextView whose onDraw shifts the canvas by (0, 0) before normal drawing, which leaves the text
 * exactly where a plain TextView draws it.
 */
package com.solnovex.ridi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZeroPaddingTextView extends TextView {
    public ZeroPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(0, 0);
        super.onDraw(canvas);
    }
}

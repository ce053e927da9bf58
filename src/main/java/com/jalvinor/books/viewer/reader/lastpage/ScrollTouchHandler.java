package com.jalvinor.books.viewer.reader.lastpage;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Contract for touch handling that also reports the real scroll offset as a Point.
 */
public interface ScrollTouchHandler {
    Point getRealScrollOffset();

    boolean onTouchEvent(MotionEvent motionEvent);
}

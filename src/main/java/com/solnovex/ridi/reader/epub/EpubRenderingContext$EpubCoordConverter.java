/*
 * Maps rectangles and points between absolute content coordinates and coordinates relative to an
 * origin point, in both directions.
 */
package com.solnovex.ridi.reader.epub;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.Serializable;

interface EpubRenderingContext$EpubCoordConverter extends Serializable {
    Rect convertAbsoluteCoordToRelative(Rect absRect, Point origin);

    Point convertAbsoluteCoordToRelative(Point absPoint, Point origin);

    PointF convertRelativeCoordToAbsolutee(PointF relPoint, Point origin);
}

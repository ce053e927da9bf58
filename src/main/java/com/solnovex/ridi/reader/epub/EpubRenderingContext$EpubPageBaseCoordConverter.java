/*
 * Converts coordinates for paged layout. X values are first rescaled through the rendering context
 * and then shifted by origin.x; y values are never offset by the origin.
 */
package com.solnovex.ridi.reader.epub;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

class EpubRenderingContext$EpubPageBaseCoordConverter implements EpubRenderingContext$EpubCoordConverter {
    final EpubRenderingContext renderingContext;

    EpubRenderingContext$EpubPageBaseCoordConverter(EpubRenderingContext renderingContext) {
        this.renderingContext = renderingContext;
    }

    @Override
    public Rect convertAbsoluteCoordToRelative(Rect absRect, Point origin) {
        // adjustRect returns a new Rect, so the caller's rect is left untouched. An adjusted left
        // of 1200 with origin.x 1080 becomes 120.
        Rect output = renderingContext.adjustRect(absRect);

        output.left -= origin.x;
        output.right -= origin.x;
        return output;
    }

    @Override
    public Point convertAbsoluteCoordToRelative(Point absPoint, Point origin) {
        Point output = renderingContext.adjustPoint(absPoint);

        output.x -= origin.x;
        return output;
    }

    @Override
    public PointF convertRelativeCoordToAbsolutee(PointF relPoint, Point origin) {
        // The reverse direction rescales x first and then adds origin.x back, so relative x 120
        // with origin.x 1080 ends at 1200.
        PointF output = renderingContext.adjustPointF(relPoint);

        output.x += origin.x;
        return output;
    }

}

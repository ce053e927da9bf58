/*
 * Converts coordinates for scroll layout. X values are rescaled through the rendering context, and
 * only y values are shifted by origin.y.
 */
package com.solnovex.ridi.reader.epub;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

class EpubRenderingContext$EpubScollBaseCoordConverter implements EpubRenderingContext$EpubCoordConverter {
    final EpubRenderingContext renderingContext;

    EpubRenderingContext$EpubScollBaseCoordConverter(EpubRenderingContext renderingContext) {
        this.renderingContext = renderingContext;
    }

    @Override
    public Rect convertAbsoluteCoordToRelative(Rect absRect, Point origin) {
        // Works on the new Rect from adjustRect, so the input stays unchanged. An adjusted top of
        // 3000 with origin.y 2500 becomes 500.
        Rect output = renderingContext.adjustRect(absRect);

        output.top -= origin.y;
        output.bottom -= origin.y;
        return output;
    }

    @Override
    public Point convertAbsoluteCoordToRelative(Point absPoint, Point origin) {
        Point output = renderingContext.adjustPoint(absPoint);

        output.y -= origin.y;
        return output;
    }

    @Override
    public PointF convertRelativeCoordToAbsolutee(PointF relPoint, Point origin) {
        // The reverse direction rescales x and then adds origin.y, so relative y 500 with origin.y
        // 2500 ends at 3000.
        PointF output = renderingContext.adjustPointF(relPoint);

        output.y += origin.y;
        return output;
    }
}

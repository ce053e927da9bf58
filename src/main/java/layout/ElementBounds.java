/*
 * Pairs a NodeInfo with a rectangle; getBounds returns a new RectF copy of bounds.
 */
package layout;

import android.graphics.RectF;

import com.jalvinor.books.viewer.reader.bom.engine.NodeInfo;

public final class ElementBounds {
    public NodeInfo nodeInfo;
    public RectF bounds;

    public final RectF getBounds() {
        return new RectF(bounds);
    }
}

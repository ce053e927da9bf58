/*
 * EmptyViewGroup whose dispatchDraw does nothing, so the normal draw pass paints no children.
 */
package app.ui.view;

import android.content.Context;
import android.graphics.Canvas;

public final class EmptyCanvasView extends EmptyViewGroup {
    @Override // android.view.ViewGroup
    public final void dispatchDraw(Canvas canvas) {
    }

    public EmptyCanvasView(Context context) {
        super(context);
    }
}

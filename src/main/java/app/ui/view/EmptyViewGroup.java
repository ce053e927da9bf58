/*
 * ViewGroup that takes no space and stays out of layout: it measures to 0 by 0, lays out nothing,
 * reports no children and ignores layout requests. drawChildInLayer is the way to draw a child,
 * converting a t_2 with d_2.b and calling ViewGroup.drawChild.
 */
package app.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.compose.ui.graphics.d_2;
import androidx.compose.ui.graphics.t_2;

public abstract class EmptyViewGroup extends ViewGroup {
    public final void drawChildInLayer(t_2 t_2Var, View view, long j) {
        super.drawChild(d_2.b(t_2Var), view, j);
    }

    @Override // android.view.View
    public final void forceLayout() {
    }

    @Override // android.view.ViewGroup
    public int getChildCount() {
        return 0;
    }

    @Override // android.view.ViewGroup
    public final ViewParent invalidateChildInParent(int[] iArr, Rect dirty) {
        return null;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        setMeasuredDimension(0, 0);
    }

    /**
     * With requestLayout and forceLayout empty, neither this view nor a child calling up through
     * it marks anything for a new layout pass.
     */
    @Override // android.view.View
    public final void requestLayout() {
    }

    public EmptyViewGroup(Context context) {
        super(context);
    }
}

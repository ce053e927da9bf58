// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the layout that holds the PDF screen's toolbars; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.ui.toolbar;

import android.animation.ValueAnimator;

public final class ToolbarCoordinatorLayout {
    private ToolbarCoordinatorLayout() {
    }

    public static void a(ToolbarCoordinatorLayout layout, ValueAnimator animator) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

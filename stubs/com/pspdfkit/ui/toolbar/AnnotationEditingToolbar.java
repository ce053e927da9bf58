// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the annotation editing toolbar; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.ui.toolbar;

import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

public final class AnnotationEditingToolbar {
    private AnnotationEditingToolbar() {
    }

    public static void e(AnnotationEditingController controller) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

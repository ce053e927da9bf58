// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the measurement scale of the PDF screen; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.ui.scale;

import android.view.View;

public final class MeasurementScaleView {
    private MeasurementScaleView() {
    }

    public static void a(MeasurementScaleView view, View clicked) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

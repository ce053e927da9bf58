// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the colour preview of the annotation inspector; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.internal.ui.inspector;

import android.animation.ValueAnimator;
import android.view.View;

public final class ColorPreviewView {
    private ColorPreviewView() {
    }

    public static void c(ColorPreviewView view, ValueAnimator animator) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }

    public static void b(ColorPreviewView view, View clicked) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

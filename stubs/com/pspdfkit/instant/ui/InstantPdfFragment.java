// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the collaborative PDF fragment; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.instant.ui;

public final class InstantPdfFragment {
    private InstantPdfFragment() {
    }

    public static void B1(InstantPdfFragment fragment) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

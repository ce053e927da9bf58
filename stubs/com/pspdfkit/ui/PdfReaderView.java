// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the reader view of the PDF screen; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.ui;

public final class PdfReaderView {
    private PdfReaderView() {
    }

    public static void b(PdfReaderView view) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

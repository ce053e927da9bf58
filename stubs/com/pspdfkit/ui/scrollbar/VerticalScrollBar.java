// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the scroll bar of the PDF screen; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.ui.scrollbar;

public final class VerticalScrollBar {
    private VerticalScrollBar() {
    }

    public static void b(VerticalScrollBar bar) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

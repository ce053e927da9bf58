// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the outline view of the PDF screen.
package com.pspdfkit.ui;

public final class PdfOutlineView {
    private PdfOutlineView() {
    }

    public interface OutlinePagerAdapter {
        void refreshItemsVisibility();
    }
}

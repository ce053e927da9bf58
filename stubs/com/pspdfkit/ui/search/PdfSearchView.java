// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the search view of the PDF screen.
package com.pspdfkit.ui.search;

public interface PdfSearchView {
    void show();

    void hide();

    void clearDocument();

    void clearSearch();
}

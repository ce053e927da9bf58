// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the text search of a document; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.document.search;

public final class TextSearch {
    private TextSearch() {
    }

    public static void c(TextSearch search) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

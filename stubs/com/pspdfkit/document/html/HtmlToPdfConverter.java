// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the HTML-to-PDF converter; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.document.html;

import android.webkit.WebView;

public final class HtmlToPdfConverter {
    private HtmlToPdfConverter() {
    }

    public static void c(WebView[] webViews) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

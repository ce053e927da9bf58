// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): a data provider that downloads a document; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.document.providers;

public final class UrlDataProvider {
    private UrlDataProvider() {
    }

    public static void a(UrlDataProvider provider) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

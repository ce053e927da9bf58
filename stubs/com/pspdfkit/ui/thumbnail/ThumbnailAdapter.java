// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): a thumbnail part of the PDF screen, with the callback the app's merged
// lambda classes call; it cannot be reached without a PDF view.
package com.pspdfkit.ui.thumbnail;

public final class ThumbnailAdapter {
    private ThumbnailAdapter() {
    }

    public static void b(Throwable value) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): a document checkpoint writer; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.document.checkpoint;

public final class PdfDocumentCheckpointer {
    private PdfDocumentCheckpointer() {
    }

    public static void d(PdfDocumentCheckpointer checkpointer) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

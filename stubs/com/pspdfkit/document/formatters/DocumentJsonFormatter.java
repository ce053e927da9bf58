// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the exporter of a document's annotations as JSON; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.document.formatters;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.instant.client.InstantJsonVersion;
import java.io.OutputStream;

public final class DocumentJsonFormatter {
    private DocumentJsonFormatter() {
    }

    public static void b(PdfDocument document, OutputStream out, InstantJsonVersion version) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

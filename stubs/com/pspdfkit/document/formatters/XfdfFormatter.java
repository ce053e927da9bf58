// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the exporter of a document's annotations as XFDF; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.document.formatters;

import com.pspdfkit.document.PdfDocument;
import java.io.OutputStream;
import java.util.List;

public final class XfdfFormatter {
    private XfdfFormatter() {
    }

    public static void a(PdfDocument document, List<?> annotations, List<?> formFields, OutputStream out, boolean flag) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}

// Stand-in for the PDF SDK (not served; its renderer is native): opening a document needs the started SDK, which the licence check refuses.
package com.pspdfkit.document;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.exceptions.PSPDFInvalidLicenseException;

public final class PdfDocumentLoader {
    private PdfDocumentLoader() {
    }

    public static PdfDocument openDocument(Context context, Uri documentUri) {
        throw new PSPDFInvalidLicenseException("The PDF SDK is not licensed.");
    }

    public static PdfDocument openDocument(Context context, DocumentSource source) {
        throw new PSPDFInvalidLicenseException("The PDF SDK is not licensed.");
    }
}

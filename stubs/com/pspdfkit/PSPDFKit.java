// Stand-in for the PDF SDK (not served; its renderer is native): the SDK's licence check stays in force and no licence can be had here, so starting the
// SDK is always refused and no document can be opened.
package com.pspdfkit;

import android.content.Context;

import com.pspdfkit.exceptions.PSPDFInvalidLicenseException;

public final class PSPDFKit {
    private PSPDFKit() {
    }

    public static void initialize(Context context, String licenseKey) {
        throw new PSPDFInvalidLicenseException("The PDF SDK licence could not be verified.");
    }
}

// Stand-in for the PDF SDK (not served; its renderer is native): thrown when the SDK's licence is refused.
package com.pspdfkit.exceptions;

public class PSPDFInvalidLicenseException extends RuntimeException {
    public PSPDFInvalidLicenseException(String message) {
        super(message);
    }
}

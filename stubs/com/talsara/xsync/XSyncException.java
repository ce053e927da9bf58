// Stand-in for the xsync DRM library (native, Android only): its error with the library's code.
package com.talsara.xsync;

public class XSyncException extends Exception {
    public XSyncException(long errorCode, String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception that carries an int error code alongside its message, so callers can branch on
 * the code.
 */
package com.talsara.xsync.core;

public class XSyncZipExtractException extends Exception {

    /**
     * Codes 1000 to 1003 cover targets that already exist or cannot be created, and 1100 is kept
     * apart for internal failures.
     */
    public static final int ALREADY_EXISTS_DIRECTORY = 1000;
    public static final int ALREADY_EXISTS_FILE = 1001;
    public static final int CAN_NOT_CREATE_DIRECTORY = 1002;
    public static final int CAN_NOT_CREATE_FILE = 1003;

    public static final int INTERNAL_ERROR = 1100;

    private static final long serialVersionUID = -6480190346534143443L;
    /**
     * Starts at 0, but the only constructor always overwrites it.
     */
    private int errorCode = 0;
    public XSyncZipExtractException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

}

/*
 * Declares static native functions, implemented in native code, to open, measure, read, seek and
 * close a file. Each one takes a long file handle as its first argument and returns an int.
 */
package com.talsara.xsync20.android.api;

/**
 * this is API wrapper class for jni
 */
public class XSync20APIJNI {
	public final static native int XSYNC_Close(long fileHandle);
	public final static native int XSYNC_GetLength(long fileHandle);
	public final static native int XSYNC_fread(long fileHandle, byte[] buff, int size);
	public final static native int XSYNC_fseek(long fileHandle, int offset, int origin);
	public final static native int XSYNC_Open(long fileHandle, String path, XSyncOpenInfo openInfo);
}

/*
 * IOException subtype for zip errors, with an optional detail message.
 */
package com.talsara.xsync.core;

import java.io.IOException;

public class ZipException extends IOException {

	private static final long serialVersionUID = 8000196834066748623L;

	public ZipException() {
		super();
	}

	public ZipException(String detailMessage) {
		super(detailMessage);
	}
}

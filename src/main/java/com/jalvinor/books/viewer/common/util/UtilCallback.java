/*
 * Empty interface; it declares no methods for implementers.
 */
package com.jalvinor.books.viewer.common.util;

public interface UtilCallback {
}

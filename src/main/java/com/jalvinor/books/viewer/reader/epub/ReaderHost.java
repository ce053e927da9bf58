/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package com.jalvinor.books.viewer.reader.epub;

public interface ReaderHost {
}

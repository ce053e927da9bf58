/*
 * Declares an empty final class with no members or behaviour.
 */
package com.jalvinor.books.viewer.reader.epub;

public final class EpubReaderPlaceholder {

}

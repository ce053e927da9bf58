package com.jalvinor.books.viewer.reader.epub;

/**
 * What the selection code asks of the reader it draws for.
 */
public interface ViewHint {
    /** The offset of the content in the view, to turn absolute coordinates into view ones. */
    android.graphics.Point getViewport();
}

package com.jalvinor.books.viewer.reader;

public interface ReaderListener {
    /** A step of loading a book: a page count (Integer) or a message (CharSequence). */
    void onProgress(Object progress);
}

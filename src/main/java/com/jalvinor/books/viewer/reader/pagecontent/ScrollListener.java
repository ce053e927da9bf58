package com.jalvinor.books.viewer.reader.pagecontent;

/**
 * Callbacks for the start, change and end of scrolling.
 */
public interface ScrollListener {
    void onScrollChanged();
    void onScrollEnd();
    void onScrollStart();
}

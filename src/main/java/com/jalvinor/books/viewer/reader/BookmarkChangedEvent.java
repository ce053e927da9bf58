package com.jalvinor.books.viewer.reader;

public final class BookmarkChangedEvent {
    public final int bookmarkId;
    public final String bookmarkName;

    public BookmarkChangedEvent(int bookmarkId, String bookmarkName) {
        this.bookmarkId = bookmarkId;
        this.bookmarkName = bookmarkName;
    }
}

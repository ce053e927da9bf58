package com.jalvinor.books.viewer.reader;

public final class BookmarkChangedEvent {
    public final int bookmarkId;
    public final String bookmarkName;

    public BookmarkChangedEvent(int bookmarkId, String bookmarkName) {
        this.bookmarkId = bookmarkId;
        this.bookmarkName = bookmarkName;
    }

    /** The EPUB reader's name for the spine the change is in. */
    public int getSpineIndex() {
        return bookmarkId;
    }

    /** The EPUB reader's name for the target within that spine. */
    public String getHref() {
        return bookmarkName;
    }
}

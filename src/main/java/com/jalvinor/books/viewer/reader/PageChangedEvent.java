package com.jalvinor.books.viewer.reader;

public final class PageChangedEvent {
    /** The page turned to, or -1 when the poster does not tell it. */
    public final int page;

    /** The page, as the BOM reader's handlers read it. */
    public int getLocation() {
        return page;
    }

    public PageChangedEvent() {
        this(-1);
    }

    public PageChangedEvent(int page) {
        this.page = page;
    }
}

package com.jalvinor.books.viewer.reader;

public final class ReaderEvent {
    /** Whether the event applies; EventFlagFilter lets only flagged events through. */
    public final boolean flag;

    public ReaderEvent() {
        this(false);
    }

    public ReaderEvent(boolean flag) {
        this.flag = flag;
    }
}

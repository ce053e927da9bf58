package com.jalvinor.books.viewer.reader;

public final class ReaderStateEvent {
    /** Whether the reader is to be shown again, as when a dialog over it closes. */
    public final boolean visible;

    public ReaderStateEvent(boolean visible) {
        this.visible = visible;
    }
}

package com.jalvinor.books.viewer.reader.lastpage;

/**
 * Keeps one LastPageView in a final field for passing around.
 */
public final class LastPageOwnerHolder {
    public final LastPageView owner;

    public LastPageOwnerHolder(LastPageView owner) {
        this.owner = owner;
    }
}

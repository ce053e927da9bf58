package com.jalvinor.books.viewer.reader.lastpage;

/**
 * Holds the last page model under one final reference.
 */
public final class LastPageModelHolder {
    public final LastPageInterest model;

    public LastPageModelHolder(LastPageInterest model) {
        this.model = model;
    }
}

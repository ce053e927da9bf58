/*
 * ReaderAction pairing a String key with an Android Bundle of extras, both stored as passed in.
 */
package com.jalvinor.books.viewer.reader;

import android.os.Bundle;

public final class ReaderActionWithBundle extends ReaderAction {
    public final String key;
    public final Bundle extras;

    public ReaderActionWithBundle(String key, Bundle extras) {
        this.key = key;
        this.extras = extras;
    }
}

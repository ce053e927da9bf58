/*
 * Immutable wrapper of one boolean flag, set once by the constructor.
 */
package com.jalvinor.books.viewer.main;

public final class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}

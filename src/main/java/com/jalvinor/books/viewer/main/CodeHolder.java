/*
 * Immutable wrapper of one int code; NetworkErrorView posts one with code 1.
 */
package com.jalvinor.books.viewer.main;

public final class CodeHolder {
    public final int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}

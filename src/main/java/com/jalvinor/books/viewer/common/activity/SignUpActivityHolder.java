/*
 * Holds one sign-up activity reference, set once at construction.
 */
package com.jalvinor.books.viewer.common.activity;

public final class SignUpActivityHolder {
    public final SignUpActivity activity;

    public SignUpActivityHolder(SignUpActivity activity) {
        this.activity = activity;
    }
}

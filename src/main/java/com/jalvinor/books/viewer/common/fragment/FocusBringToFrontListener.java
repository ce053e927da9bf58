/*
 * Raises a login text field to the top of its parent's drawing order when the field gains focus.
 * Mode 0 handles the first field and any other mode the second. Losing focus does nothing, so a
 * raised field stays on top until another view is raised.
 */
package com.jalvinor.books.viewer.common.fragment;

import android.view.View;

public final class FocusBringToFrontListener implements View.OnFocusChangeListener {
    public final int mode;
    public final LoginFragment2 fragment;

    public FocusBringToFrontListener(LoginFragment2 fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean focused) {
        int i = this.mode;
        LoginFragment2 fragment = this.fragment;
        switch (i) {
            case 0:
                if (focused) {
                    // getBinding() must return a live binding whenever focus events arrive, since
                    // the field is reached through it.
                    fragment.getBinding().firstEditText.bringToFront();
                    return;
                }
                return;
            default:
                if (focused) {
                    // The login layout has no overlay above the password field; only the field is raised.
                    fragment.getBinding().secondEditText.bringToFront();
                    return;
                }
                return;
        }
    }
}

/*
 * Routes clicks in the web view activity to its back-press handling. Both modes act the same way:
 * they ask the activity for a back callback and run handleOnBackPressed on it, and when null comes
 * back the click does nothing.
 */
package com.jalvinor.books.viewer.common.activity;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

public final class WebViewClickListener implements View.OnClickListener {
    public final int mode;
    public final WebViewActivity activity;

    public WebViewClickListener(WebViewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        WebViewActivity activity = this.activity;
        switch (i) {
            case 0:
                int i2 = WebViewActivity.defaultValue;
                // The callback is fetched from the activity on each click rather than held here,
                // so each click uses whatever the activity returns at that moment.
                OnBackPressedCallback backCallback = activity.createBackCallback();
                if (backCallback != null) {
                    backCallback.handleOnBackPressed();
                    return;
                }
                return;
            default:
                OnBackPressedCallback backCallback2 = activity.createBackCallback();
                if (backCallback2 != null) {
                    backCallback2.handleOnBackPressed();
                    return;
                }
                return;
        }
    }
}

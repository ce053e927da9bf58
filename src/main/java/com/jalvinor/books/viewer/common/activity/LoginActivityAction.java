/*
 * Serves two callbacks for the login activity, picked by mode. Mode 0 reads the book ID array
 * passed in the launching intent, and any other mode cancels and closes the activity.
 */
package com.jalvinor.books.viewer.common.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginActivityAction implements Function0 {
    public final int mode;
    public final LoginActivity activity;

    public LoginActivityAction(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit inflate;
        int i = this.mode;
        LoginActivity activity = this.activity;
        switch (i) {
            case 0:
                int i2 = LoginActivity.defaultResultCode;
                // Yields null when the intent has no such extra; the raw Function0 type lets this
                // branch return a String array instead of Unit.
                return activity.getIntent().getStringArrayExtra("book_ids_to_download");
            default:
                int i3 = LoginActivity.defaultResultCode;
                // 0 is RESULT_CANCELED.
                activity.setResult(0);
                activity.finish();
                inflate = Unit.INSTANCE;
                break;
        }
        return inflate;
    }
}

/*
 * Kotlin two-argument callback that unboxes an activity result code and Intent. It forwards them,
 * with the stored callback, to the login handler when index is 0 and to the sign-up handler for
 * any other index.
 */
package com.jalvinor.books.viewer.bridge;

import android.content.Intent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AccountActivityResultHandler implements Function2 {
	public final int index;
	public final Function1 callback;

	public AccountActivityResultHandler(Function1 callback, int index) {
        this.index = index;
		this.callback = callback;
	}

	@Override
	public final Object invoke(Object resultCode, Object data) {
		int index = this.index;
		// A null or non-Integer result code throws here, before either handler runs.
		int resultCodeValue = (Integer)resultCode;
		Intent resultData = (Intent)data;

		switch (index) {
			case 0:
				return RNAccountManagerModule.loginActivityResult(callback, resultCodeValue, resultData);
			default:
				return RNAccountManagerModule.signUpActivityResult(callback, resultCodeValue, resultData);
		}
	}
}

/*
 * Two-argument callback that unboxes a result code and Intent and routes them, with the stored
 * promise, to one of five static handlers. Index 0 goes to platform login, 1 to password confirm,
 * 2 to auto-charge login, 3 to cash charge, and any other value to the passcode result.
 */
package com.jalvinor.books.viewer.bridge;

import android.content.Intent;

import com.facebook.react.bridge.Promise;

import kotlin.jvm.functions.Function2;

public final class ActivityResultPromiseHandler implements Function2 {
	public final int index;
	public final Promise promise;

	public ActivityResultPromiseHandler(Promise promise, int index) {
        this.index = index;
		this.promise = promise;
	}
	@Override
	public final Object invoke(Object resultCode, Object data) {
		int index = this.index;
		// A null or non-Integer result code throws on unboxing, so no handler is reached.
		int resultCodeValue = (Integer)resultCode;
		Intent resultData = (Intent)data;

		switch (index) {
            case 0:
				return RNAccountManagerModule.tryPlatformLoginResult(promise, resultCodeValue, resultData);
            case 1:
				return RNScreenManagerModule.onConfirmPasswordResult(promise, resultCodeValue, resultData);
            case 2:
				return RNScreenManagerModule.onAutoChargeLoginResult(promise, resultCodeValue, resultData);
            case 3:
				return RNScreenManagerModule.onCashChargeResult(promise, resultCodeValue, resultData);
            default:
				return RNSettingsManagerModule.onPasscodeActivityResult(promise, resultCodeValue, resultData);
        }
	}
}

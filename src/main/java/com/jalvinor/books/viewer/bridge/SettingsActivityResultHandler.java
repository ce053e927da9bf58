/*
 * Two-argument callback that unboxes an activity result code and Intent. It passes them, with the
 * stored request code, settings module and promise, to onFilesAppResult when index is 0 or to
 * onFileBrowserResult for any other index.
 */
package com.jalvinor.books.viewer.bridge;

import android.content.Intent;

import com.facebook.react.bridge.Promise;

import kotlin.jvm.functions.Function2;

public final class SettingsActivityResultHandler implements Function2 {
	public final int index;
	/**
	 * Captured at construction and forwarded unchanged to whichever handler runs.
	 */
	public final int requestCode;
	public final RNSettingsManagerModule module;
	public final Promise promise;

	public SettingsActivityResultHandler(int requestCode, RNSettingsManagerModule module, Promise promise, int index) {
		this.index = index;
		this.requestCode = requestCode;
		this.module = module;
		this.promise = promise;
	}

	@Override
	public final Object invoke(Object resultCode, Object data) {
		int index = this.index;
		// A null or non-Integer result code throws here, before either handler is called.
		int resultCodeValue = (Integer)resultCode;
		Intent resultData = (Intent)data;

		switch (index) {
			case 0: {
				RNSettingsManagerModule module = this.module;
				Promise promise = this.promise;
				return RNSettingsManagerModule.onFilesAppResult(requestCode, module, promise, resultCodeValue, resultData);
			}
			default: {
				RNSettingsManagerModule module = this.module;
				Promise promise = this.promise;
				return RNSettingsManagerModule.onFileBrowserResult(requestCode, module, promise, resultCodeValue, resultData);
			}
		}
	}
}

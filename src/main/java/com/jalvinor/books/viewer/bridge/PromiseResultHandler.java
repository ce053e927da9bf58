/*
 * One-argument callback that casts its value to the type the chosen resolver takes. It passes the
 * value with the stored promise to one of five resolvers for index 0 to 4, and any other index
 * resolves a Boolean.
 */
package com.jalvinor.books.viewer.bridge;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import kotlin.jvm.functions.Function1;

public final class PromiseResultHandler implements Function1 {
	public final int index;
	public final Promise promise;

	public PromiseResultHandler(Promise promise, int index) {
		this.index = index;
		this.promise = promise;
	}
	@Override
	public final Object invoke(Object value) {
		// A non-null value of the wrong type throws ClassCastException before the promise is
		// touched; index 4, for instance, needs an Integer.
		switch (index) {
			case 0:
				return RNAccountManagerModule.resolveSignUpResult(promise, (WritableMap)value);
			case 1:
				return RNAccountManagerModule.resolveLoginResult(promise, (WritableMap)value);
			case 2:
				return RNAccountManagerModule.resolveLogoutError(promise, (String)value);
			case 3:
				return RNAnalyticsManagerModule.resolveVendorInfo(promise, (analytics.VendorInfo)value);
			case 4:
				return RNSettingsManagerModule.resolveVolume(promise, (Integer)value);
			default:
				return RNSettingsManagerModule.resolveBoolean(promise, (Boolean)value);
		}
	}
}

/*
 * No-argument Kotlin function over a module and promise that, when invoked, runs showLogoutConfirm
 * for index 0 or trySignUpCallback for any other index, returning that call's result.
 */
package com.jalvinor.books.viewer.bridge;

import com.facebook.react.bridge.Promise;

import kotlin.jvm.functions.Function0;

public final class AccountThunk implements Function0 {
    public final int index;
	public final RNAccountManagerModule module;
	public final Promise promise;

	public AccountThunk(RNAccountManagerModule module, Promise promise, int index) {
        this.index = index;
		this.module = module;
		this.promise = promise;
	}

	@Override
	public final Object invoke() {
		switch (index) {
			case 0:
				return RNAccountManagerModule.showLogoutConfirm(module, promise);
			default:
				return RNAccountManagerModule.trySignUpCallback(module, promise);
		}
	}
}

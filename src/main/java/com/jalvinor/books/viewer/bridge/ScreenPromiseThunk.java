/*
 * No-argument function over a promise and screen module whose branch is fixed by the constructor
 * used. The (promise, module) order selects resolveTotalViewCount, and the (module, promise) order
 * selects resolveCashCharge.
 */
package com.jalvinor.books.viewer.bridge;

import com.facebook.react.bridge.Promise;

import kotlin.jvm.functions.Function0;

public final class ScreenPromiseThunk implements Function0 {
	public final int index;
	public final Promise promise;
	public final RNScreenManagerModule module;

	/**
	 * Swapping the argument order at a call site changes which resolver runs, because index comes
	 * only from the overload picked.
	 */
	public ScreenPromiseThunk(Promise promise, RNScreenManagerModule module)
	{
		this.index = 1;
		this.promise = promise;
		this.module = module;
	}

	public ScreenPromiseThunk(RNScreenManagerModule module, Promise promise)
	{
		this.index = 0;
		this.module = module;
		this.promise = promise;
	}

	@Override
	public final Object invoke() {
		switch (index) {
			case 0: {
				RNScreenManagerModule module = this.module;
				return RNScreenManagerModule.resolveCashCharge(promise, module);
			}
			default: {
				RNScreenManagerModule module = this.module;
				return RNScreenManagerModule.resolveTotalViewCount(promise, module);
			}
		}
	}
}

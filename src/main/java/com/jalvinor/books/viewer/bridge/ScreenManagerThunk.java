/*
 * No-argument function over a screen module that calls handleBackPress when index is 0 and
 * runSetLayoutChangeListener for any other index, returning the result.
 */
package com.jalvinor.books.viewer.bridge;

import kotlin.jvm.functions.Function0;

public final class ScreenManagerThunk implements Function0 {
	public final int index;
	public final RNScreenManagerModule module;

	public ScreenManagerThunk(RNScreenManagerModule module, int index) {
		this.index = index;
		this.module = module;
	}

	@Override
	public final Object invoke() {
		switch (index) {
			case 0:
				return RNScreenManagerModule.handleBackPress(module);
			default:
				return RNScreenManagerModule.runSetLayoutChangeListener(module);
		}
	}
}

/*
 * No-argument function over a screen module and a string that passes the string to
 * applyEnvironmentMark when index is 0, or to openZoomImage for any other index.
 */
package com.jalvinor.books.viewer.bridge;

import kotlin.jvm.functions.Function0;

public final class ScreenStringThunk implements Function0 {
	public final int index;
	public final RNScreenManagerModule module;
	public final String value;

	public ScreenStringThunk(RNScreenManagerModule module, String value, int index) {
		this.index = index;
		this.module = module;
		this.value = value;
	}

	@Override
	public final Object invoke() {
		switch (index) {
			case 0: {
				return RNScreenManagerModule.applyEnvironmentMark(module, value);
			}
			default: {
				return RNScreenManagerModule.openZoomImage(module, value);
			}
		}
    }
}

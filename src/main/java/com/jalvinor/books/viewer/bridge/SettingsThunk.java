/*
 * No-argument function that opens the license page for index 0 or the app store for index 1, and
 * starts a passcode change for any other index.
 */
package com.jalvinor.books.viewer.bridge;

import kotlin.jvm.functions.Function0;

public final class SettingsThunk implements Function0 {
    public final int index;
	public final RNSettingsManagerModule module;

	public SettingsThunk(RNSettingsManagerModule module, int index) {
        this.index = index;
		this.module = module;
	}

	@Override
	public final Object invoke() {
		switch (index) {
			case 0:
				return RNSettingsManagerModule.openLicensePage(module);
			case 1:
				return RNSettingsManagerModule.openAppStore(module);
			default:
				return RNSettingsManagerModule.startChangePasscode(module);
		}
	}
}

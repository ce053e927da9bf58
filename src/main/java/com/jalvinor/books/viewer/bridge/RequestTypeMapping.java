/*
 * Builds two switch tables indexed by enum ordinal, one for FilesRequestType and one for
 * BrowsingType. Each table maps the local-file constant to 1 and the custom-font constant to 2.
 */
package com.jalvinor.books.viewer.bridge;

import com.jalvinor.books.viewer.main.activity.FileBrowserActivity;

public abstract class RequestTypeMapping {
	public static final int[] $SwitchMap$com$ridi$books$viewer$bridge$RNSettingsManagerModule$FilesRequestType;
	public static final int[] $SwitchMap$com$ridi$books$viewer$main$activity$FileBrowserActivity$BrowsingType;

	static {
		// Sizing by values().length gives every ordinal a slot, and constants not listed keep 0.
		int[] requestTypes = new int[RNSettingsManagerModule.FilesRequestType.values().length];
		// A constant absent at runtime raises NoSuchFieldError, which is caught so the table still
		// builds with that slot left 0.
		try {
			requestTypes[RNSettingsManagerModule.FilesRequestType.LOCAL_FILES.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			requestTypes[RNSettingsManagerModule.FilesRequestType.SINGLE_CUSTOM_FONT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ridi$books$viewer$bridge$RNSettingsManagerModule$FilesRequestType = requestTypes;
		int[] browsingTypes = new int[FileBrowserActivity.BrowsingType.values().length];
		try {
			browsingTypes[FileBrowserActivity.BrowsingType.LOCAL_FILE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			browsingTypes[FileBrowserActivity.BrowsingType.SINGLE_CUSTOM_FONT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ridi$books$viewer$main$activity$FileBrowserActivity$BrowsingType = browsingTypes;
	}
}

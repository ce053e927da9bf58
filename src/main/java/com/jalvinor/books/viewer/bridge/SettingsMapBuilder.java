/*
 * Reads current app, library, passcode, viewer, download and security settings from several
 * preference singletons and the app lock. It packs them into one WritableNativeMap through
 * ReactBridgeUtils.pairsToWritableMap. Most entries are copied as read, while themeMode and the
 * custom font name are derived first. Each call takes a fresh snapshot, so later preference
 * changes need another call.
 */
package com.jalvinor.books.viewer.bridge;

import com.facebook.react.bridge.WritableNativeMap;
import com.jalvinor.books.viewer.RidibooksApp;
import com.jalvinor.books.viewer.ViewerUtils;
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils;
import com.jalvinor.books.viewer.common.AppLock;
import com.jalvinor.books.viewer.main.AppPreferences;
import com.jalvinor.books.viewer.main.LibraryPreferences;
import com.jalvinor.books.viewer.main.ThemeKt;
import com.jalvinor.books.viewer.reader.ReaderPreferences;

import java.util.Collection;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public class SettingsMapBuilder {
    public final WritableNativeMap buildSettingsMap() {
		ReaderPreferences readerPreferences = ReaderPreferences.INSTANCE;
		Boolean isAppPushEnabledOnApp = readerPreferences.isAppPushEnabled();
		Boolean isBookCoverHiddenOnLibrary = LibraryPreferences.INSTANCE.isBookCoverHidden();
		Boolean isRecentBookShowingOnLibrary = LibraryPreferences.INSTANCE.isRecentBookShowing();

		String baseUrl = RidibooksApp.baseUrl;
		// The download path comes from the SD card helper rather than from a stored preference.
		String downloadPathOnLibrary = ViewerUtils.getExternalSdCardPath();

		// The passcode-lock entry reports whether AppLock currently says it is locked.
		Boolean isAppLockEnabledOnPasscodeLock = AppLock.instance.isLocked();

		AppPreferences appPreferences = AppPreferences.INSTANCE;
		Boolean isBiometricUnlockEnabledOnPasscodeLock = appPreferences.isBiometricUnlockEnabled();

		Boolean isOnlyViewingDownloadedBooksOnPasscodeLock = appPreferences.isOnlyViewingDownloadedBooks();

		String themeMode;
		// The system theme preference wins whatever the dark flag says; only when it is off does
		// isDarkTheme choose between "dark" and "light".
		if(appPreferences.isSystemThemeMode()) {
			themeMode = "system";
		} else {
			themeMode = ThemeKt.isDarkTheme() ? "dark" : "light";
		}

		Map customFontMap = readerPreferences.loadCustomFontMap();
		Collection customFonts;
		String customFontFileNameOnViewer;
		// The first value of the saved font map becomes the file name. A null or empty map gives
		// null, and with several entries the choice follows the map's iteration order.
		if(customFontMap != null && (customFonts = customFontMap.values()) != null) {
			customFontFileNameOnViewer = (String) CollectionsKt.firstOrNull((Iterable) customFonts);
		} else {
			customFontFileNameOnViewer = null;
		}

		Boolean isHidingSoftKeyEnabledOnViewer = readerPreferences.isHidingSoftKeyEnabled();

		Boolean isReadingNoteSyncEnabledOnViewer = readerPreferences.isReadingNoteSyncEnabled();

		Boolean isReadingProgressSyncEnabledOnViewer = readerPreferences.isReadingProgressSyncEnabled();

		String comicQualityOnDownload = appPreferences.getComicQuality();

		Boolean isAllowCaptureAndRecordingOnSecurity = readerPreferences.isAllowCaptureAndRecording();

		// Each first element is the key consumers must look up, so renaming one changes the map's
		// contract. The capture entry's key lacks the OnSecurity suffix its local variable
		// carries.
		return ReactBridgeUtils.pairsToWritableMap(
				new Pair("isAppPushEnabledOnApp", isAppPushEnabledOnApp),
				new Pair("isBookCoverHiddenOnLibrary", isBookCoverHiddenOnLibrary),
				new Pair("isRecentBookShowingOnLibrary", isRecentBookShowingOnLibrary),
				new Pair("downloadPathOnLibrary", downloadPathOnLibrary),
				new Pair("isAppLockEnabledOnPasscodeLock", isAppLockEnabledOnPasscodeLock),
				new Pair("isBiometricUnlockEnabledOnPasscodeLock", isBiometricUnlockEnabledOnPasscodeLock),
				new Pair("isOnlyViewingDownloadedBooksOnPasscodeLock", isOnlyViewingDownloadedBooksOnPasscodeLock),
				new Pair("themeMode", themeMode),
				new Pair("customFontFileNameOnViewer", customFontFileNameOnViewer),
				new Pair("isHidingSoftKeyEnabledOnViewer", isHidingSoftKeyEnabledOnViewer),
				new Pair("isReadingNoteSyncEnabledOnViewer", isReadingNoteSyncEnabledOnViewer),
				new Pair("isReadingProgressSyncEnabledOnViewer", isReadingProgressSyncEnabledOnViewer),
				new Pair("comicQualityOnDownload", comicQualityOnDownload),
				new Pair("isAllowCaptureAndRecording", isAllowCaptureAndRecordingOnSecurity)
		);
	}
}

package com.jalvinor.books.viewer.bridge;

import app.preference.delegate.BooleanPreference;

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

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.reflect.KProperty;

public final class SettingsMapBuilder {
    /**
     * Collects the current settings into one React map. The keys are the contract with the
     * JavaScript side.
     */
    public static final WritableNativeMap buildSettingsMap(SettingsMapBuilder builder) {
		builder.getClass();
		ReaderPreferences readerPreferences = ReaderPreferences.INSTANCE;
		readerPreferences.getClass();
		BooleanPreference receivePush = ReaderPreferences.receivePush;
		KProperty[] readerProperties = ReaderPreferences.propertyReferences;
		// Each delegate needs the matching property reference; the array indices must match the
		// declared property order.
		Boolean isAppPushEnabledOnApp = receivePush.getValue(readerProperties[9]);
		LibraryPreferences.INSTANCE.getClass();
		BooleanPreference isBookCoverHidden = LibraryPreferences.isBookCoverHidden;
		KProperty[] libraryProperties = LibraryPreferences.properties;
		Boolean isBookCoverHiddenOnLibrary = isBookCoverHidden.getValue(libraryProperties[12]);
		Boolean isRecentBookShowingOnLibrary = LibraryPreferences.isRecentBookShowing.getValue(libraryProperties[9]);

		String baseUrl = RidibooksApp.baseUrl;
		String downloadPathOnLibrary = ViewerUtils.getExternalSdCardPath();

		Boolean isAppLockEnabledOnPasscodeLock = AppLock.INSTANCE.setInitialProperties();

		AppPreferences appPreferences = AppPreferences.INSTANCE;
		appPreferences.getClass();
		Boolean isBiometricUnlockEnabledOnPasscodeLock = AppPreferences.isBiometricUnlockEnabled.getValue(AppPreferences.propertyReferences[4]);

		Boolean isOnlyViewingDownloadedBooksOnPasscodeLock = AppPreferences.isOnlyViewingDownloadedBooks();

		String themeMode;
		// The system theme setting takes precedence, and the dark or light choice is read only
		// when it is off.
		if(AppPreferences.isSystemThemeMode()) {
			themeMode = "system";
		} else {
			Lazy themeLazy = ThemeKt.themeLazy;
			themeMode = ThemeKt.theme() ? "dark" : "light";
		}

		readerPreferences.getClass();
		Map customFontMap = ReaderPreferences.loadCustomFontMap();
		Collection customFonts;
		String customFontFileNameOnViewer;
		// A null font map or null values gives null. Otherwise the first value is taken from the
		// map's iteration order, and an empty map likely also gives null.
		if(customFontMap != null && (customFonts = customFontMap.values()) != null) {
			customFontFileNameOnViewer = (String) CollectionsKt.T((Iterable) customFonts);
		} else {
			customFontFileNameOnViewer = null;
		}

		Boolean isHidingSoftKeyEnabledOnViewer = ReaderPreferences.isHidingSoftKeyEnabled();

		Boolean isReadingNoteSyncEnabledOnViewer = ReaderPreferences.readingNoteSyncEnabled.getValue(readerProperties[7]);

		Boolean isReadingProgressSyncEnabledOnViewer = ReaderPreferences.lastPageSyncEnabled.getValue(readerProperties[6]);

		String comicQualityOnDownload = appPreferences.getComicQuality();

		Boolean isAllowCaptureAndRecordingOnSecurity = ReaderPreferences.allowCaptureAndRecording.getValue(readerProperties[18]);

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

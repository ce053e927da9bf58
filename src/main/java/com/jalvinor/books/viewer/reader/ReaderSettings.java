/*
 * Reader preferences as getter and setter pairs for paging, touch and key modes, info display,
 * double-page layout, EPUB, TTS, theme, orientation and font, plus helpers mapping a theme to
 * resources, colors and night mode. Its constants point at the single store held by
 * ReaderSettingsHolder, so code reaching settings through either path shares one
 * ReaderSettingsStore.
 */
package com.jalvinor.books.viewer.reader;

import android.graphics.drawable.Drawable;

/**
 * 리더 설정 값.
 */
public interface ReaderSettings {
    /**
     * Interface fields are implicitly public static final; reading this one initializes
     * ReaderSettingsHolder and its store.
     */
    ReaderSettingsHolder SETTINGS_HOLDER = ReaderSettingsHolder.INSTANCE;

    /** The settings shared by every book. */
    ReaderSettingsStore commonSettings = ReaderSettingsHolder.settings;

    /**
     * Returns the same store object as commonSettings and ReaderSettingsHolder.commonSettings.
     */
    static ReaderSettingsStore getDefaultSettings() {
        // getClass here only throws if the holder were null; the result is discarded.
        ReaderSettings.SETTINGS_HOLDER.getClass();
        return ReaderSettingsHolder.settings;
    }

    int getPagingEffect();

    void setPagingEffect(int pagingEffect);

    /**
     * Touch and key paging, each with a normal and a reverse variant, are four separate
     * PagingMoveMode settings.
     */
    CommonReaderSettings.PagingMoveMode getPagingTouchMode();

    void setPagingTouchMode(CommonReaderSettings.PagingMoveMode mode);

    CommonReaderSettings.PagingMoveMode getPagingKeyMode();

    void setPagingKeyMode(CommonReaderSettings.PagingMoveMode mode);

    CommonReaderSettings.PagingMoveMode getReversePagingTouchMode();

    void setReversePagingTouchMode(CommonReaderSettings.PagingMoveMode mode);

    CommonReaderSettings.PagingMoveMode getReversePagingKeyMode();

    void setReversePagingKeyMode(CommonReaderSettings.PagingMoveMode mode);

    boolean isVerticalPageControlModeEnabled();

    void setVerticalPageControlModeEnabled(boolean enabled);

    boolean isVerticalReversePageControlModeEnabled();

    void setVerticalReversePageControlModeEnabled(boolean enabled);

    boolean isVolumeKeyPagingEnabled();

    void setVolumeKeyPagingEnabled(boolean enabled);

    boolean isDoubleTapScalingEnabled();

    void setDoubleTapScalingEnabled(boolean enabled);

    boolean isBrightnessGestureEnabled();

    void setBrightnessGestureEnabled(boolean enabled);

    CommonReaderSettings.InfoDisplayType getLeftInfoDisplayType();

    void setLeftInfoDisplayType(CommonReaderSettings.InfoDisplayType type);

    CommonReaderSettings.InfoDisplayType getRightInfoDisplayType();

    void setRightInfoDisplayType(CommonReaderSettings.InfoDisplayType type);

    boolean isPageBasedScrollModeEnabled();

    void setPageBasedScrollModeEnabled(boolean enabled);

    boolean isPageBasedSlidingEffectEnabled();

    void setPageBasedSlidingEffectEnabled(boolean enabled);

    boolean isKeepScrollOffsetEnabled();

    void setKeepScrollOffsetEnabled(boolean enabled);

    boolean isAutoNextBookEnabled();

    void setAutoNextBookEnabled(boolean enabled);

    boolean isHighlightFeatureEnabled();

    void setHighlightFeatureEnabled(boolean enabled);

    /**
     * Packed bit flags; ReaderSettingsHolder.isDoublePageEnabled tests bit 1 in landscape and bit
     * 2 on tablets otherwise.
     */
    int getDoublePageFlags();

    void setDoublePageFlags(int flags);

    boolean isDoublePageEnabledInPortraitMode();

    void setDoublePageEnabledInPortraitMode(boolean enabled);

    boolean isDoublePageEnabledInLandscapeMode();

    void setDoublePageEnabledInLandscapeMode(boolean enabled);

    boolean isEpubScrollModeEnabled();

    void setEpubScrollModeEnabled(boolean enabled);

    boolean isEpubUsingOriginalFont();

    void setEpubUsingOriginalFont(boolean enabled);

    int getTtsSpeed();

    void setTtsSpeed(int speed);

    String getTtsSpeaker();

    void setTtsSpeaker(String speaker);

    int getColorTheme();

    void setColorTheme(int theme);

    int getWebtoonWidthLevel();

    void setWebtoonWidthLevel(int level);

    int getFixedOrientation();

    void setFixedOrientation(int orientation);

    boolean isRotationLocked();

    void setRotationLocked(boolean locked);

    String getFontName();

    void setFontName(String fontName);

    /**
     * Theme helpers take the theme as an argument, so callers choose which theme to resolve.
     */
    Drawable backgroundDrawableFromTheme(int theme);

    int backgroundResourceId(int theme);

    boolean hasRightInfo();

    boolean hasLeftInfo();

    int readerThemeResourceId(int theme);

    int dialogThemeResourceId(int theme);

    boolean isNightMode(int theme);

    /**
     * Unlike the other color helpers, this takes no theme argument.
     */
    int searchResultHighlightColor();

    int foregroundColorFromTheme(int theme);
}

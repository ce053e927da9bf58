/*
 * Keeps the reader settings that every book shares in the SharedPreferences file named by
 * DefaultReaderSettingsStore.PREFERENCES_NAME. Each setting is a private property delegated to a
 * preference key with a default, and the ReaderSettings getters and setters go through those
 * properties, so every read and write reaches the preferences rather than a field of this object.
 * Enum settings are stored by constant name, the double-page options share one bit-flag int, and
 * theme numbers are turned into colors, drawables and styles by the when tables at the end.
 */
package com.jalvinor.books.viewer.reader

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.CommonReaderSettings.InfoDisplayType
import com.jalvinor.books.viewer.reader.CommonReaderSettings.PagingMoveMode
import preference.BooleanPreference
import preference.IntPreference
import storage.PreferenceStore
import kotlin.reflect.KProperty

/**
 * The reader settings shared by every book (paging, page control, info display, double pages,
 * text-to-speech, theme), kept in their own preferences file. A book's own settings
 * (BookReaderSettings) take these through ReaderSettings.
 */
class ReaderSettingsStore : PreferenceStore(), ReaderSettings {
    /**
     * Opened on first access rather than at construction. The inner delegate classes below read
     * and write it on every get and set.
     */
    override val preferences: SharedPreferences by lazy {
        ViewerUtils.getInstance().getSharedPreferences(DefaultReaderSettingsStore.PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    private var pagingEffectValue: Int by PageControlModeProperty(this, "paging_effect", 1, null)
    /**
     * The interface accessors come in pairs over one delegated property, so a value set here is
     * read back from the preferences, not from a cached copy.
     */
    override fun getPagingEffect(): Int = pagingEffectValue
    override fun setPagingEffect(value: Int) { pagingEffectValue = value }
    private var pagingTouchModeValue: PagingMoveMode by MoveModePreference("paging_touch_mode")
    override fun getPagingTouchMode(): PagingMoveMode = pagingTouchModeValue
    override fun setPagingTouchMode(value: PagingMoveMode) { pagingTouchModeValue = value }
    private var pagingKeyModeValue: PagingMoveMode by MoveModePreference("paging_key_mode")
    override fun getPagingKeyMode(): PagingMoveMode = pagingKeyModeValue
    override fun setPagingKeyMode(value: PagingMoveMode) { pagingKeyModeValue = value }
    private var reversePagingTouchModeValue: PagingMoveMode by MoveModePreference("reverse_paging_touch_mode")
    override fun getReversePagingTouchMode(): PagingMoveMode = reversePagingTouchModeValue
    override fun setReversePagingTouchMode(value: PagingMoveMode) { reversePagingTouchModeValue = value }
    private var reversePagingKeyModeValue: PagingMoveMode by MoveModePreference("reverse_paging_key_mode")
    override fun getReversePagingKeyMode(): PagingMoveMode = reversePagingKeyModeValue
    override fun setReversePagingKeyMode(value: PagingMoveMode) { reversePagingKeyModeValue = value }
    /**
     * These two settings differ only in their second argument. applyPagingTouchMode reads both of
     * them to decide which touch mode to reset.
     */
    private var verticalPageControlMode by VerticalPageControlSetting(this, 0)
    private var verticalReversePageControlMode by VerticalPageControlSetting(this, 1)
    private var volumeKeyPaging by BooleanPreference(this, "volume_key_paging_enable", false)
    private var doubleTapScaling by BooleanPreference(this, "double_tap_scaling_enable", true)
    private var brightnessGesture by BooleanPreference(this, "brightness_gesture_enable", false)
    /**
     * The left slot starts as TOC_LABEL and the right slot as PAGE_NUMBER; hasLeftInfo and
     * hasRightInfo are false only when a slot is set to NONE.
     */
    private var leftInfoDisplayTypeValue: InfoDisplayType by InfoDisplayPreference("left_info_display_type", InfoDisplayType.TOC_LABEL)
    override fun getLeftInfoDisplayType(): InfoDisplayType = leftInfoDisplayTypeValue
    override fun setLeftInfoDisplayType(value: InfoDisplayType) { leftInfoDisplayTypeValue = value }
    private var rightInfoDisplayTypeValue: InfoDisplayType by InfoDisplayPreference("right_info_display_type", InfoDisplayType.PAGE_NUMBER)
    override fun getRightInfoDisplayType(): InfoDisplayType = rightInfoDisplayTypeValue
    override fun setRightInfoDisplayType(value: InfoDisplayType) { rightInfoDisplayTypeValue = value }
    private var pageBasedScrollMode by BooleanPreference(this, "page_based_scroll_mode_enable", false)
    private var pageBasedSlidingEffect by BooleanPreference(this, "page_based_sliding_effect_enable", true)
    private var keepScrollOffset by BooleanPreference(this, "keep_scroll_offset_enable", false)
    private var autoNextBook by BooleanPreference(this, "auto_next_book_enable", true)
    private var highlightFeature by BooleanPreference(this, "highlight_feature_enable", true)

    /** Bit 1: two pages side by side in landscape; bit 2: also in portrait (tablets). */
    private var doublePageFlagsValue: Int by IntPreference(this, "double_page_mode", 1)
    override fun getDoublePageFlags(): Int = doublePageFlagsValue
    override fun setDoublePageFlags(value: Int) { doublePageFlagsValue = value }
    private var epubScrollMode by BooleanPreference(this, "epub_scroll_mode_enable", false)
    /**
     * The setter is renamed on the JVM so that it does not share its signature with the override
     * setEpubUsingOriginalFont(Boolean) below. epubScrollMode needs no rename because its override
     * is named setEpubScrollModeEnabled.
     */
    @set:JvmName("putEpubUsingOriginalFont")
    private var epubUsingOriginalFont by BooleanPreference(this, "epub_using_original_font", false)
    /**
     * Stored as a plain int with 100 as the default; no range is enforced here.
     */
    private var ttsSpeedValue: Int by IntPreference(this, "tts_speed", 100)
    override fun getTtsSpeed(): Int = ttsSpeedValue
    override fun setTtsSpeed(value: Int) { ttsSpeedValue = value }

    /** The speaker as JSON (see TtsSpeakerMigration). */
    private var ttsSpeakerValue: String by StringValuePreference("tts_speaker", "")
    override fun getTtsSpeaker(): String = ttsSpeakerValue
    override fun setTtsSpeaker(value: String) { ttsSpeakerValue = value }
    /**
     * Theme number with default 1. The when tables below map 0 to 7 to resources and send any
     * other number to their else branch.
     */
    private var colorThemeValue: Int by IntPreference(this, "color_theme", 1)
    override fun getColorTheme(): Int = colorThemeValue
    override fun setColorTheme(value: Int) { colorThemeValue = value }
    private var webtoonWidthLevelValue: Int by IntPreference(this, "webtoon_width_level", 3)
    override fun getWebtoonWidthLevel(): Int = webtoonWidthLevelValue
    override fun setWebtoonWidthLevel(value: Int) { webtoonWidthLevelValue = value }
    private var fixedOrientationValue: Int by IntPreference(this, "fixed_orientation", 1)
    override fun getFixedOrientation(): Int = fixedOrientationValue
    override fun setFixedOrientation(value: Int) { fixedOrientationValue = value }
    /**
     * Renamed for the same reason as epubUsingOriginalFont: without it, the setter would clash
     * with the override setRotationLocked(Boolean).
     */
    @set:JvmName("putRotationLocked")
    private var rotationLocked by BooleanPreference(this, "rotation_lock_enable", false)
    private var fontNameValue: String by StringValuePreference("font_name", "default")
    override fun getFontName(): String = fontNameValue
    override fun setFontName(value: String) { fontNameValue = value }

    override fun isVerticalPageControlModeEnabled() = verticalPageControlMode
    override fun setVerticalPageControlModeEnabled(enabled: Boolean) { verticalPageControlMode = enabled }
    override fun isVerticalReversePageControlModeEnabled() = verticalReversePageControlMode
    override fun setVerticalReversePageControlModeEnabled(enabled: Boolean) { verticalReversePageControlMode = enabled }
    override fun isVolumeKeyPagingEnabled() = volumeKeyPaging
    override fun setVolumeKeyPagingEnabled(enabled: Boolean) { volumeKeyPaging = enabled }
    override fun isDoubleTapScalingEnabled() = doubleTapScaling
    override fun setDoubleTapScalingEnabled(enabled: Boolean) { doubleTapScaling = enabled }
    override fun isBrightnessGestureEnabled() = brightnessGesture
    override fun setBrightnessGestureEnabled(enabled: Boolean) { brightnessGesture = enabled }
    override fun isPageBasedScrollModeEnabled() = pageBasedScrollMode
    override fun setPageBasedScrollModeEnabled(enabled: Boolean) { pageBasedScrollMode = enabled }
    override fun isPageBasedSlidingEffectEnabled() = pageBasedSlidingEffect
    override fun setPageBasedSlidingEffectEnabled(enabled: Boolean) { pageBasedSlidingEffect = enabled }
    override fun isKeepScrollOffsetEnabled() = keepScrollOffset
    override fun setKeepScrollOffsetEnabled(enabled: Boolean) { keepScrollOffset = enabled }
    override fun isAutoNextBookEnabled() = autoNextBook
    override fun setAutoNextBookEnabled(enabled: Boolean) { autoNextBook = enabled }
    override fun isHighlightFeatureEnabled() = highlightFeature
    override fun setHighlightFeatureEnabled(enabled: Boolean) { highlightFeature = enabled }
    /**
     * The bit is tested on the stored int. For example, flags 3 make both landscape and portrait
     * true, and the default 1 enables landscape only.
     */
    override fun isDoublePageEnabledInLandscapeMode() = doublePageFlagsValue and 1 != 0
    override fun setDoublePageEnabledInLandscapeMode(enabled: Boolean) {
        // Read-modify-write on the stored flags, so the other bit is kept. For example, 3 with
        // landscape turned off gives 3 and ~1 = 2, and turning it back on gives 2 or 1 = 3.
        doublePageFlagsValue = if (enabled) doublePageFlagsValue or 1 else doublePageFlagsValue and 1.inv()
    }
    /**
     * Works like the landscape pair, but on bit 2.
     */
    override fun isDoublePageEnabledInPortraitMode() = doublePageFlagsValue and 2 != 0
    override fun setDoublePageEnabledInPortraitMode(enabled: Boolean) {
        doublePageFlagsValue = if (enabled) doublePageFlagsValue or 2 else doublePageFlagsValue and 2.inv()
    }
    override fun isEpubScrollModeEnabled() = epubScrollMode
    override fun setEpubScrollModeEnabled(enabled: Boolean) { epubScrollMode = enabled }
    override fun isEpubUsingOriginalFont() = epubUsingOriginalFont
    override fun setEpubUsingOriginalFont(enabled: Boolean) { epubUsingOriginalFont = enabled }
    override fun isRotationLocked() = rotationLocked
    override fun setRotationLocked(locked: Boolean) { rotationLocked = locked }

    /**
     * Vertical page control only knows taps on the top and bottom halves, so turning it on puts
     * the touch mode of that direction back to NORMAL.
     */
    fun applyPagingTouchMode(reverse: Boolean) {
        // Only the direction asked for is changed, and only while vertical control is on for that
        // direction; otherwise nothing is written.
        if (reverse && verticalReversePageControlMode) {
            reversePagingTouchModeValue = PagingMoveMode.NORMAL
        } else if (!reverse && verticalPageControlMode) {
            pagingTouchModeValue = PagingMoveMode.NORMAL
        }
    }

    override fun hasLeftInfo() = leftInfoDisplayTypeValue != InfoDisplayType.NONE
    override fun hasRightInfo() = rightInfoDisplayTypeValue != InfoDisplayType.NONE

    /** Themes 2, 3 and 7 are dark. */
    override fun isNightMode(theme: Int) = theme == 2 || theme == 3 || theme == 7

    /**
     * Themes 4 and 5 return drawable resources while the others return colors. Theme 1 and any
     * unknown number fall to white.
     */
    override fun backgroundResourceId(theme: Int): Int = when (theme) {
        0 -> R.color.theme_sepia_bg
        2 -> R.color.theme_black_bg
        3 -> R.color.theme_blackboard_bg
        4 -> R.drawable.reader_typo_setting_bg_theme_paper
        5 -> R.drawable.reader_typo_setting_bg_theme_koreanpaper
        6 -> R.color.theme_iphone_sepia_bg
        7 -> R.color.theme_darkgray_bg
        else -> R.color.theme_white_bg
    }

    /**
     * getDrawable resolves both color and drawable resources. The !! throws if the lookup returns
     * null.
     */
    override fun backgroundDrawableFromTheme(theme: Int): Drawable =
        ViewerUtils.getInstance().getDrawable(backgroundResourceId(theme))!!

    /**
     * The paper themes 4 and 5 share the sepia text color with theme 0. Theme 1 and unknown
     * numbers get the white theme's color.
     */
    override fun foregroundColorFromTheme(theme: Int): Int = ViewerUtils.getInstance().getColor(
        when (theme) {
            0, 4, 5 -> R.color.theme_sepia_fg
            2 -> R.color.theme_black_fg
            3 -> R.color.theme_blackboard_fg
            6 -> R.color.theme_iphone_sepia_fg
            7 -> R.color.theme_darkgray_fg
            else -> R.color.theme_white_fg
        }
    )

    /**
     * Theme 2 has no branch of its own and, like any unknown number, gets Dark_B.
     */
    override fun readerThemeResourceId(theme: Int): Int = when (theme) {
        0 -> R.style.RidiTheme_Reader_CustomActionBar_Sepia_S
        1 -> R.style.RidiTheme_Reader_CustomActionBar_Light_W
        3 -> R.style.RidiTheme_Reader_CustomActionBar_Dark_BB
        4 -> R.style.RidiTheme_Reader_CustomActionBar_Light_P
        5 -> R.style.RidiTheme_Reader_CustomActionBar_Light_KP
        6 -> R.style.RidiTheme_Reader_CustomActionBar_Sepia_IS
        7 -> R.style.RidiTheme_Reader_CustomActionBar_Dark_DG
        else -> R.style.RidiTheme_Reader_CustomActionBar_Dark_B
    }

    /**
     * Follows isNightMode, so themes 2, 3 and 7 get the dark dialog style and all others the light
     * one.
     */
    override fun dialogThemeResourceId(theme: Int): Int =
        if (isNightMode(theme)) R.style.ViewerTheme_Dark_Dialog else R.style.ViewerTheme_Dialog

    /**
     * Uses the stored color theme rather than a parameter, so the highlight color follows whatever
     * theme was last saved.
     */
    override fun searchResultHighlightColor(): Int = ViewerUtils.getInstance().getColor(
        if (isNightMode(colorThemeValue)) R.color.reader_search_result_highlight_night else R.color.reader_search_result_highlight
    )

    /**
     * Inner so that it can reach the store's preferences. A missing key reads as NORMAL. A stored
     * name that matches no constant makes valueOf throw IllegalArgumentException.
     */
    private inner class MoveModePreference(private val key: String) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): PagingMoveMode =
            preferences.getString(key, null)?.let { PagingMoveMode.valueOf(it) } ?: PagingMoveMode.NORMAL

        // Writes the constant's name. apply() updates the in-memory preferences at once and writes
        // to disk in the background.
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: PagingMoveMode) =
            preferences.edit().putString(key, value.name).apply()
    }

    /**
     * Same scheme as MoveModePreference, but each key carries its own default for when it is
     * absent.
     */
    private inner class InfoDisplayPreference(private val key: String, private val defaultValue: InfoDisplayType) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): InfoDisplayType =
            preferences.getString(key, null)?.let { InfoDisplayType.valueOf(it) } ?: defaultValue

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: InfoDisplayType) =
            preferences.edit().putString(key, value.name).apply()
    }

    /**
     * The elvis operator supplies the default as well if getString returns null despite the
     * default it was given.
     */
    private inner class StringValuePreference(private val key: String, private val defaultValue: String) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): String =
            preferences.getString(key, defaultValue) ?: defaultValue

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) =
            preferences.edit().putString(key, value).apply()
    }
}

/** The name of the preferences file of the shared reader settings. */
object DefaultReaderSettingsStore {
    /**
     * The file that the lazy preferences of ReaderSettingsStore open.
     */
    const val PREFERENCES_NAME = "reader_settings"
}

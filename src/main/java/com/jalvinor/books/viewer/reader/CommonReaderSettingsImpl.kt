/*
 * Backs the reader settings with delegated properties over the app's preferences, so each read and
 * write goes to storage under a fixed key instead of a field. Plain ints and booleans use the
 * PreferencesHelper delegates. Values that must become strings use the private EnumLikePreference
 * with a write and a read function: the font, info display types, voice and the four move modes.
 * refreshViewerOf turns a change into a reader event on the bus.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.helper.PreferencesHelper
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.CommonReaderSettings.InfoDisplayType
import com.jalvinor.books.viewer.reader.CommonReaderSettings.PagingMoveMode
import com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The common reader settings kept in the app's preferences. Features that the app's
 * configuration turns off read back fixed values (see the Conditional* properties), and a
 * change of the scroll or page modes refreshes the open reader.
 */
class CommonReaderSettingsImpl : CommonReaderSettings {
    override var colorTheme: Int by PreferencesHelper.IntPreference("color_theme", 1)
    override var pageBasedImageAdjustMode: Int by PreferencesHelper.IntPreference("page_based_image_adjust_mode")
    override var epubImageAdjustMode: Int by PreferencesHelper.IntPreference("epub_image_adjust_mode")
    override var fixedOrientation: Int by PreferencesHelper.IntPreference("fixed_orientation", 1)
    /**
     * These converters pass the text through unchanged, so read never fails: any stored string
     * comes back as it is, and "default" appears only while the key is absent.
     */
    override var fontName: String by EnumLikePreference("font_name", "default", { it }, { it })
    override var webtoonWidthLevel: Int by PreferencesHelper.IntPreference("webtoon_width_level", 3)
    /**
     * The Conditional and ChangeNotify delegates receive this object as well as the key, the same
     * type refreshViewerOf takes as its owner.
     */
    override var pagingEffect: Int by ConditionalIntRemapProperty(this, "paging_effect", 1)
    override var isAutoNextBookEnabled: Boolean by ConditionalBooleanWithValueProperty(this, "auto_next_book_enable", true)
    override var isVolumeKeyPagingEnabled: Boolean by PreferencesHelper.BooleanPreference("volume_key_paging_enable")
    override var isDoubleTapScalingEnabled: Boolean by ConditionalBooleanDefaultTrueProperty(this, "double_tap_scaling_enable")
    override var isBrightnessGestureEnabled: Boolean by PreferencesHelper.BooleanPreference("brightness_gesture_enable")
    override var isEpubUsingOriginalFont: Boolean by ConditionalBooleanDefaultFalseProperty(this, "epub_using_original_font")
    override var isEpubDoublePageModeEnabled: Boolean by BooleanChangeNotifyProperty(this, "epub_double_page_mode_enable")
    override var isEpubScrollModeEnabled: Boolean by BooleanChangeNotifyTrueProperty(this, "epub_scroll_mode_enable")
    override var isPageBasedScrollModeEnabled: Boolean by BooleanChangeNotifyTrueProperty(this, "page_based_scroll_mode_enable")
    override var isKeepScrollOffsetEnabled: Boolean by PreferencesHelper.BooleanPreference("keep_scroll_offset_enable")
    override var isVerticalPageControlModeEnabled: Boolean by PreferencesHelper.BooleanPreference("vertical_page_control_mode_enable")
    override var isVerticalReversePageControlModeEnabled: Boolean by
        PreferencesHelper.BooleanPreference("vertical_reverse_page_control_mode_enable")
    /**
     * Stored by constant name. A stored name that matches no constant makes valueOf throw inside
     * getValue, so it reads as TOC_LABEL.
     */
    override var leftInfoDisplayType: InfoDisplayType by
        EnumLikePreference("left_info_display_type", InfoDisplayType.TOC_LABEL, { it.name }, { InfoDisplayType.valueOf(it) })
    override var rightInfoDisplayType: InfoDisplayType by
        EnumLikePreference("right_info_display_type", InfoDisplayType.PAGE_NUMBER, { it.name }, { InfoDisplayType.valueOf(it) })
    /**
     * Stored as the string toJson returns; if fromJson throws on the stored text, the setting
     * reads as Minjun.
     */
    override var ttsSpeaker: TTSSpeaker by
        EnumLikePreference("tts_speaker", TTSSpeaker.Minjun, { TTSSpeaker.toJson(it) }, { TTSSpeaker.fromJson(it) })
    /**
     * Declared val, so this class offers no setter for the speech volume or pitch.
     */
    override val ttsVolume: Int by ConditionalIntDefaultOneProperty(this, "tts_volume", 1)
    override val ttsPitch: Int by ConditionalIntDefaultOneProperty(this, "tts_pitch", 1)
    override var isPageBasedSlidingEffectEnabled: Boolean by BooleanChangeNotifyProperty(this, "page_based_sliding_effect_enable")
    override var pagingTouchMode: PagingMoveMode by moveMode("paging_touch_mode")
    override var reversePagingTouchMode: PagingMoveMode by moveMode("reverse_paging_touch_mode")
    override var pagingKeyMode: PagingMoveMode by moveMode("paging_key_mode")
    override var reversePagingKeyMode: PagingMoveMode by moveMode("reverse_paging_key_mode")
    override var isRotationLocked: Boolean by PreferencesHelper.BooleanPreference("rotation_lock_enable")
    override var ttsSpeed: Int by PreferencesHelper.IntPreference("tts_speed", 100)

    /**
     * Gives one delegate per key: each move mode is stored by constant name and reads NORMAL when
     * absent or unknown. For example, a stored "NORMAL" gives PagingMoveMode.NORMAL.
     */
    private fun moveMode(key: String) =
        EnumLikePreference(key, PagingMoveMode.NORMAL, { it.name }, { PagingMoveMode.valueOf(it) })

    /** A value kept as a string under the key; a stored string that no longer parses reads as the default. */
    private class EnumLikePreference<T>(
        private val key: String,
        private val defaultValue: T,
        private val write: (T) -> String,
        private val read: (String) -> T,
    ) : ReadWriteProperty<Any?, T> {
        // Goes to the preferences on every read and keeps no cached copy. A missing key gives null
        // and then the default; a read that throws is caught by runCatching and also yields the
        // default.
        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            ViewerUtils.getPreferences().getString(key, null)?.let { runCatching { read(it) }.getOrNull() } ?: defaultValue

        // apply makes the new string visible to the next getValue at once, while the disk write
        // happens later; nothing here posts a reader event.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
            ViewerUtils.getPreferences().edit().putString(key, write(value)).apply()
    }

    companion object {
        /** Tells the open reader that a setting of [owner] changed: reload the book, or redraw it. */
        @JvmStatic
        fun refreshViewerOf(owner: CommonReaderSettingsImpl, reload: Boolean) {
            // Only the kind of event is sent, not the changed setting, so subscribers must read
            // the properties again.
            RxBus.post(if (reload) ReaderReloadEvent() else ReaderRefreshEvent())
        }
    }
}

/*
 * Defines the reader's shared settings and derives display values from them. colorTheme codes map
 * to background, foreground, style and highlight resources, and the two image-adjust modes map to
 * gamma values. The TTS speaker is stored as JSON and rebuilt by checking which fields it has.
 * Implementations supply only the properties, and the default methods read them on each call, so
 * every result follows the current values. Resources are resolved through the application context
 * held by RidibooksApp, which is cast to Context on each call.
 */
package com.jalvinor.books.viewer.reader

import android.content.Context
import android.graphics.drawable.Drawable
import com.jalvinor.books.viewer.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.AppConfig
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.tracking.EventTracker

interface CommonReaderSettings {
    var colorTheme: Int
    var pageBasedImageAdjustMode: Int
    var epubImageAdjustMode: Int
    var fixedOrientation: Int
    var fontName: String
    var webtoonWidthLevel: Int
    var pagingEffect: Int
    var isAutoNextBookEnabled: Boolean
    var isVolumeKeyPagingEnabled: Boolean
    var isDoubleTapScalingEnabled: Boolean
    var isBrightnessGestureEnabled: Boolean
    var isEpubUsingOriginalFont: Boolean
    var isEpubDoublePageModeEnabled: Boolean
    var isEpubScrollModeEnabled: Boolean
    var isPageBasedScrollModeEnabled: Boolean
    var isKeepScrollOffsetEnabled: Boolean
    var isVerticalPageControlModeEnabled: Boolean
    var isVerticalReversePageControlModeEnabled: Boolean
    var leftInfoDisplayType: InfoDisplayType
    var rightInfoDisplayType: InfoDisplayType
    var ttsSpeaker: TTSSpeaker

    val ttsVolume: Int
    val ttsPitch: Int

    /**
     * NONE is the value that hasLeftInfo and hasRightInfo treat as no info shown.
     */
    enum class InfoDisplayType {
        TOC_LABEL,
        PAGE_NUMBER,
        READING_PROGRESS,
        CLOCK,
        NONE
    }

    var isPageBasedSlidingEffectEnabled: Boolean
    var pagingTouchMode: PagingMoveMode
    var reversePagingTouchMode: PagingMoveMode
    var pagingKeyMode: PagingMoveMode
    var reversePagingKeyMode: PagingMoveMode
    var isRotationLocked: Boolean

    /**
     * updatePagingKeyModes reports these modes in declaration order, as 1 to 3 for the forward key
     * mode and 4 to 6 for the reverse one.
     */
    enum class PagingMoveMode {
        NORMAL,
        NEXT_ONLY,
        REVERSE
    }

    /** The read-aloud voice: one of the bundled engine's speakers, a system engine voice, or an AI voice. */
    sealed class TTSSpeaker : com.jalvinor.books.viewer.reader.TTSSpeaker() {
        /**
         * Bundled-engine speaker chosen by numeric id; fromJson picks this kind when neither
         * aiSpeakerId nor speakerEngineType is present.
         */
        data class Power(val speakerId: Int, val speakerName: String) : TTSSpeaker()

        /**
         * speakerVoice defaults to null and is written and read through the Voice adapter
         * registered on gson.
         */
        data class Inner(
            val speakerEngineType: com.jalvinor.books.viewer.reader.tts.InnerTTSEngineType,
            val speakerName: String,
            val speakerVoice: android.speech.tts.Voice? = null,
        ) : TTSSpeaker()

        /**
         * fromJson recognises this kind by its aiSpeakerId field, which it checks before the
         * others.
         */
        data class AI(val aiSpeakerId: Int, val aiSpeakerName: String, val speakerDescription: String) : TTSSpeaker()

        companion object {
            /**
             * Preset speakers exposed as static Java fields; Minjun's toString also feeds
             * ttsSpeakerName below.
             */
            @JvmField
            val Minjun = Power(1, "민준")

            @JvmField
            val Soojin = Power(4, "수진")

            /**
             * One Gson instance is shared by writing and reading, so the Voice adapter applies in
             * both directions.
             */
            private val gson = com.google.gson.GsonBuilder()
                .registerTypeAdapter(android.speech.tts.Voice::class.java, com.jalvinor.books.viewer.reader.tts.VoiceSerializer())
                .create()

            /** The speaker as the JSON of its fields, as the settings keep it. */
            @JvmStatic
            fun toJson(speaker: TTSSpeaker): String = gson.toJson(speaker)

            /** The speaker a settings JSON stands for; its fields tell which kind it is. */
            @JvmStatic
            fun fromJson(json: String): TTSSpeaker {
                // Parses to a tree first so the kind can be chosen before binding; input that is
                // not a JSON object makes asJsonObject throw.
                val fields = com.google.gson.JsonParser.parseString(json).asJsonObject
                // Example: {"speakerId":4,"speakerName":"x"} has neither marker field and becomes
                // Power, while any object with aiSpeakerId becomes AI even if it also has
                // speakerEngineType.
                val type = when {
                    fields.has("aiSpeakerId") -> AI::class.java
                    fields.has("speakerEngineType") -> Inner::class.java
                    else -> Power::class.java
                }
                // Binds the already parsed tree to the chosen class, so the string is not parsed a
                // second time.
                return gson.fromJson(fields, type)
            }
        }
    }

    var ttsSpeed: Int

    /**
     * Themes 4 and 5 resolve to drawables and the rest to colors; 1 and any unlisted code fall to
     * the white background.
     */
    fun backgroundResourceId() = when (colorTheme) {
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
     * Loads whichever resource backgroundResourceId picks, so one call covers both the color
     * themes and the drawable themes.
     */
    fun backgroundDrawableFromTheme(): Drawable {
        return ViewHelper.getDrawableFromRes(RidibooksApp.applicationContextHolder.get() as Context, backgroundResourceId())!!
    }

    fun foregroundColorFromTheme(): Int {
        val context = RidibooksApp.applicationContextHolder.get() as Context
        // Themes 4 and 5 share the sepia foreground with theme 0.
        return ViewHelper.getColorFromRes(context, when (colorTheme) {
            0 -> R.color.theme_sepia_fg
            2 -> R.color.theme_black_fg
            3 -> R.color.theme_blackboard_fg
            4 -> R.color.theme_sepia_fg
            5 -> R.color.theme_sepia_fg
            6 -> R.color.theme_iphone_sepia_fg
            7 -> R.color.theme_darkgray_fg
            else -> R.color.theme_white_fg
        })
    }

    /**
     * Unlike the other mappings, this one lists 1 and falls back to the dark style, so theme 2 and
     * any unlisted code get Dark_B.
     */
    fun readerThemeResourceId() = when (colorTheme) {
        0 -> R.style.RidiTheme_Reader_CustomActionBar_Sepia_S
        1 -> R.style.RidiTheme_Reader_CustomActionBar_Light_W
        5 -> R.style.RidiTheme_Reader_CustomActionBar_Light_KP
        3 -> R.style.RidiTheme_Reader_CustomActionBar_Dark_BB
        4 -> R.style.RidiTheme_Reader_CustomActionBar_Light_P
        6 -> R.style.RidiTheme_Reader_CustomActionBar_Sepia_IS
        7 -> R.style.RidiTheme_Reader_CustomActionBar_Dark_DG
        else -> R.style.RidiTheme_Reader_CustomActionBar_Dark_B
    }

    /**
     * Only two highlight colors exist, and isNightMode chooses between them rather than the theme
     * itself.
     */
    fun searchResultHighlightColor(): Int {
        return ViewHelper.getColorFromRes(RidibooksApp.applicationContextHolder.get() as Context, if (isNightMode)
            R.color.reader_search_result_highlight_night
        else
            R.color.reader_search_result_highlight)
    }

    /**
     * Themes 2, 3 and 7 count as night; these are exactly the themes whose styles in
     * readerThemeResourceId are the Dark variants.
     */
    val isNightMode: Boolean
        get() = arrayOf(2, 7, 3).contains(colorTheme)

    fun gammaForPageBasedImageAdjust(): Float {
        return getImageGamma(pageBasedImageAdjustMode)
    }


    fun gammaForEpubImageAdjust(): Float {
        return getImageGamma(epubImageAdjustMode)
    }

    /**
     * Mode 1 gives 1.75, mode 2 gives 2.5, and 0 or any other value gives 1.0, the identity gamma.
     */
    private fun getImageGamma(imageAdjustMode: Int): Float {
        return when (imageAdjustMode) {
            1 -> 1.75f
            2 -> 2.5f
            else -> 1.0f
        }

    }


    /**
     * Only reports events and changes nothing: the color theme is always sent, and the two key
     * paging modes only when AppConfig.isKeyPagingModeEnabled. Example: NORMAL forward with
     * REVERSE reverse sends 1, then 6.
     */
    fun updatePagingKeyModes() {
        EventTracker.trackColorTheme(colorTheme)
        if (AppConfig.isKeyPagingModeEnabled) {
            EventTracker.trackPagingKeyModes(when (pagingKeyMode) {
                CommonReaderSettings.PagingMoveMode.NORMAL -> 1
                CommonReaderSettings.PagingMoveMode.NEXT_ONLY -> 2
                CommonReaderSettings.PagingMoveMode.REVERSE -> 3
            })
            EventTracker.trackPagingKeyModes(when (reversePagingKeyMode) {
                CommonReaderSettings.PagingMoveMode.NORMAL -> 4
                CommonReaderSettings.PagingMoveMode.NEXT_ONLY -> 5
                CommonReaderSettings.PagingMoveMode.REVERSE -> 6
            })
        }
    }

    fun hasLeftInfo(): Boolean {
        return leftInfoDisplayType != CommonReaderSettings.InfoDisplayType.NONE
    }

    fun hasRightInfo(): Boolean {
        return rightInfoDisplayType != CommonReaderSettings.InfoDisplayType.NONE

    }

    companion object {
        /**
         * Holds the data class toString text of Minjun, with both fields, not the bare speaker
         * name.
         */
        internal val ttsSpeakerName = TTSSpeaker.Minjun.toString()
        /**
         * Built once from a no-argument CommonReaderSettingsImpl when the companion object loads.
         */
        val defaultSettings: CommonReaderSettings = CommonReaderSettingsImpl()
    }
}

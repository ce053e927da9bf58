/*
 * Declares the reader settings shared across reader types and supplies a default implementation
 * that BookReaderSettings delegates to. createDelegate builds a new anonymous object on every
 * call, holding mutable defaults for theme, paging, scroll, image brightness and info-bar options.
 * Each theme lookup checks isNightMode first, then maps colorTheme 1 and 2 to their own resources,
 * with any other value falling to a default. The methods that read colors, drawables or gamma
 * values use context, which must be assigned before they are called.
 */
package com.solnovex.ridi.reader

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.StyleRes
import android.support.v4.content.ContextCompat
import com.solnovex.ridi.R

interface CommonReaderSettings {
    enum class PagingKeyMode {
        NORMAL,
        NEXT_ONLY,
        REVERSE
    }

    enum class InfoDisplayType {
        TOC_LABEL, PAGE_NUMBER, READING_PROGRESS, CLOCK, NONE
    }

    val context: Context

    /**
     * Read-only through this interface. The delegate declares it as var, but createDelegate's
     * return type exposes only the getter, so it cannot be changed through that reference.
     */
    val isNightMode: Boolean
    var colorTheme: Int
    var isVerticalPageControlModeEnabled: Boolean
    var isPageBasedScrollModeEnabled: Boolean
    var isEpubScrollModeEnabled: Boolean
    var isEpubUsingOriginalFont: Boolean
    var isEpubDoublePageModeEnabled: Boolean
    var isPageBasedSlidingEffectEnabled: Boolean
    var epubImageAdjustMode: Int
    var pageBasedImageAdjustMode: Int
    var isBrightnessGestureEnabled: Boolean
    var isRotationLocked: Boolean
    var fixedOrientation: Int
    var pagingEffect: Int
    var pagingKeyMode: PagingKeyMode

    /**
     * 글꼴 이름
     */
    var fontName: String
    /**
     * 스크롤 모드에서 내부 링크를 타고 갔다가 돌아왔을 때, 원래의 스크롤 위치로 돌아오도록 설정
     */
    var isKeepScrollOffsetEnabled: Boolean

    var topInfoDisplayType: InfoDisplayType
    var bottomInfoDisplayType: InfoDisplayType

    fun backgroundResourceId(): Int
    fun foregroundColorFromTheme(): Int
    fun backgroundDrawableFromTheme(): Drawable?
    fun searchResultHighlightColor(): Int
    @StyleRes
    fun readerThemeResourceId(): Int

    fun gammaForPageBasedImageAdjust(): Float
    fun gammaForEpubImageAdjust(): Float

    /**
     * With the delegate defaults, the top shows TOC_LABEL so hasTopInfo is true, while the bottom
     * is NONE so hasBottomInfo is false.
     */
    fun hasTopInfo() = (topInfoDisplayType != InfoDisplayType.NONE)

    fun hasBottomInfo() = (bottomInfoDisplayType != InfoDisplayType.NONE)

    companion object {

        // Each call returns an independent object, so a change made on one delegate is not seen by
        // another.
        fun createDelegate(): CommonReaderSettings = object : CommonReaderSettings {

            override var isNightMode = false
            override var colorTheme = 0
            override var isVerticalPageControlModeEnabled = false
            override var isPageBasedScrollModeEnabled = false
            override var isEpubScrollModeEnabled = false
            override var isEpubUsingOriginalFont = false
            override var isEpubDoublePageModeEnabled = false
            override var isPageBasedSlidingEffectEnabled = false
            // Both image adjust modes start at ReaderOption.DEFAULT_IMAGE_BRIGHTNESS_LEVEL, which
            // the gamma methods then use directly as an array index.
            override var epubImageAdjustMode = ReaderOption.DEFAULT_IMAGE_BRIGHTNESS_LEVEL
            override var pageBasedImageAdjustMode = ReaderOption.DEFAULT_IMAGE_BRIGHTNESS_LEVEL
            override var isBrightnessGestureEnabled = true
            override var isRotationLocked = false
            override var fixedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            override var pagingEffect = ReaderOption.DEFAULT_PAGE_EFFECT
            override var pagingKeyMode: CommonReaderSettings.PagingKeyMode = CommonReaderSettings.PagingKeyMode.NORMAL
            override var fontName: String = DEFAULT_FONT
            override var isKeepScrollOffsetEnabled = false
            override var topInfoDisplayType = CommonReaderSettings.InfoDisplayType.TOC_LABEL
            override var bottomInfoDisplayType = CommonReaderSettings.InfoDisplayType.NONE

            // foregroundColorFromTheme, backgroundDrawableFromTheme and both gamma methods throw
            // UninitializedPropertyAccessException until this is set. backgroundResourceId,
            // searchResultHighlightColor and readerThemeResourceId never read it.
            override lateinit var context: Context

            @ColorRes
            override fun backgroundResourceId(): Int = if (isNightMode)
                R.color
                        .reader_background_night_mode
            else
                when (colorTheme) {
                    1 -> R.color.tertiary_readerBackground
                    2 -> R.color.quarternary_readerBackground
                    else -> R.color.secondary_readerBackground
                }

            override fun foregroundColorFromTheme(): Int = if (isNightMode)
                ContextCompat.getColor(context, R.color.foregroundColorNightMode)
            else
                when (colorTheme) {
                    1 -> ContextCompat.getColor(context, R.color.tertiaryforegroundColor)
                    2 -> ContextCompat.getColor(context, R.color.quaternaryforegroundColor)
                    else -> ContextCompat.getColor(context, R.color.primaryforegroundColor)
                }

            override fun backgroundDrawableFromTheme(): Drawable? = if (isNightMode)
                ContextCompat.getDrawable(context, R.drawable.same_as_reader_background)
            else
                when (colorTheme) {
                    1 -> ContextCompat.getDrawable(context, R.drawable.same_as_tertiary_reader_background)
                    2 -> ContextCompat.getDrawable(context, R.drawable.same_as_quarternary_reader_background)
                    else -> ContextCompat.getDrawable(context, R.drawable.same_as_secondary_reader_background)
                }

            // Night mode uses Color.LTGRAY. The theme colors are ARGB hex literals, and those
            // beyond Int range are typed Long, so toInt keeps the low 32 bits: 0xFFFFFF00 becomes
            // the Int -256 with the same bit pattern.
            override fun searchResultHighlightColor(): Int = if (isNightMode)
                Color.LTGRAY
            else
                when (colorTheme) {
                    1 -> 0x727795FF
                    2 -> 0x81009BFF
                    else -> 0xFFFFFF00
                }.toInt()

            override fun readerThemeResourceId() = if (isNightMode) {
                R.style.ReaderTheme_NightMode
            } else {
                when (colorTheme) {
                    1 -> R.style.ReaderTheme_SecondaryColor
                    2 -> R.style.ReaderTheme_QuaternaryColor
                    else -> R.style.ReaderTheme_PrimaryColor
                }
            }

            // 이미지 밝기 조정 모드에 해당하는 비율을 반환한다.
            override fun gammaForPageBasedImageAdjust() =
                    context.resources.getStringArray(R.array.values_adjust_brightness_ratio)[pageBasedImageAdjustMode].toFloat()

            // Both gamma methods use their adjust mode directly as an index into the same string
            // array and parse the entry with toFloat. A mode outside the array throws
            // ArrayIndexOutOfBoundsException, and a non-numeric entry throws
            // NumberFormatException.
            override fun gammaForEpubImageAdjust() =
                    context.resources.getStringArray(R.array.values_adjust_brightness_ratio)[epubImageAdjustMode].toFloat()
        }
    }
}

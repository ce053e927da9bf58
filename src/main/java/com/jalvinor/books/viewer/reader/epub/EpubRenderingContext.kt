/*
 * Derives, from reader settings and the page's pixel size, the layout values the EPUB renderer
 * needs: content height and column widths in dp, font, line height, paragraph spacing, CSS color
 * strings, body paddings, and the name of the index file that caches pagination for this layout.
 * Everything is computed once in init and then only read. The index suffix is built last because
 * makeIndexFileSuffix reads fields set earlier. The converter is picked by scroll mode. It maps
 * touch and selection coordinates by rescaling x through the page width unit, then shifting by the
 * content offset along x in paged mode or along y in scroll mode.
 */
package com.jalvinor.books.viewer.reader.epub

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.DisplayUtils
import com.jalvinor.books.viewer.reader.FontManager
import webview.WebViewInfo
import java.io.File
import java.io.Serializable

// dp, px간 상호 변환되는 경우가 있으니 변수명에 각별히 신경 쓸 것
class EpubRenderingContext(
    context: Context,
    pageContentWidthPx: Int,
    pageContentHeightPx: Int,
    settings: BookReaderSettings,
    isDoublePageEnabled: Boolean,
    isFontPropertiesAdjusted: Boolean,
    isStaticLayoutPage: Boolean,
    hasSpineBlacklist: Boolean,
    firstSpineOverflowHeight: Int,
) : Serializable {
    companion object {
        private const val serialVersionUID = 5845977176965338988L

        /**
         * The revision goes into both index file prefixes, so raising it gives every cached index
         * a new name and old files are no longer matched.
         */
        private const val INDEX_FILE_REVISION = 33
        private val INDEX_FILE_PREFIX = "epub_index_new_${INDEX_FILE_REVISION}_${RidibooksApp.systemVersion}"
        private val NAVPOINT_INDEX_FILE_PREFIX = "epub_navindex_new_${INDEX_FILE_REVISION}_${RidibooksApp.systemVersion}"

        /**
         * Font size levels 1 to 12 map to indexes 0 to 11 of these twelve ratios;
         * getRealFontSizeLevel picks the tablet table on large screens.
         */
        private val FONT_SIZE_RATIO_MAP = floatArrayOf(0.8f, 0.85f, 0.9f, 0.95f, 1.0f, 1.1f, 1.25f, 1.4f, 1.6f, 1.8f, 2.05f, 2.3f)
        private val FONT_SIZE_RATIO_MAP_TABLET = floatArrayOf(0.7f, 0.8f, 0.9f, 0.95f, 1.0f, 1.1f, 1.25f, 1.48f, 1.8f, 2.0f, 2.25f, 2.5f)

        /**
         * Writes each channel, alpha included, as an integer from 0 to 255; for example 0xFF102030
         * gives "rgba(16,32,48,255)".
         */
        @JvmStatic
        fun cssFormatColor(colorInt: Int): String {
            val r = Color.red(colorInt)
            val g = Color.green(colorInt)
            val b = Color.blue(colorInt)
            val alpha = Color.alpha(colorInt)
            return "rgba($r,$g,$b,$alpha)"
        }
    }

    /**
     * Page content height in dp, rounded from the pixel height passed in.
     */
    val height: Int
    val scrollMode: Boolean

    /**
     * True only when double page was requested and scroll mode is off.
     */
    val doublePageMode: Boolean
    val columnGap: Int

    /**
     * Width of one column in dp; in double page mode it is half of what remains after the gap is
     * taken out.
     */
    val columnWidth: Int

    /**
     * Horizontal step in dp from one page to the next: column plus gap, doubled in double page
     * mode. pageWidthUnitInPixels is the same width converted to pixels.
     */
    val pageWidthUnit: Int
    val pageWidthUnitInPixels: Int

    val useOriginalFont: Boolean
    val fontName: String
    /**
     * Asset URL for a bundled font, the custom font file's path if that file exists, or null when
     * neither matches fontName.
     */
    val fontPath: String?
    val fontSize: Int
    val useOriginalLineHeight: Boolean

    /**
     * 0 with a NaN factor when the book's own line height is used; otherwise the 1-based level
     * that indexes R.array.line_height_factor.
     */
    val lineHeight: Int
    val lineHeightFactor: Float
    val useOriginParagraphSpacing: Boolean
    val paragraphSpacing: Float
    val alignment: Int

    /**
     * CSS strings built by cssFormatColor, or "transparent" for the background in themes 4 and 5.
     */
    val bgColor: String
    val fgColor: String

    val nightMode: Boolean

    /**
     * Layout key appended to both index file prefixes; see makeIndexFileSuffix.
     */
    private val indexFileSuffix: String

    /**
     * EpubScrollBaseCoordConverter in scroll mode, EpubPageBaseCoordConverter otherwise.
     */
    val converter: EpubCoordConverter
    // infinite scroll mode에서만 이용하는 offset
    val bodyPaddingTop: Int
    /**
     * Extra space below the content in dp; in paged mode it is four or ten times the page height,
     * and 0 when font properties are adjusted.
     */
    val bodyPaddingBottom: Int
    /**
     * Nonzero only in scroll mode.
     */
    val bodyPaddingTopWhenFirstSpine: Int
    init {
        val resources = context.resources
        // Widths and height are converted to dp before any layout math. columnWidth starts as the
        // full content width and is narrowed only in double page mode.
        val pageContentWidthInDp = Math.round(pixelToDip(context, pageContentWidthPx.toFloat()))
        var columnWidth = pageContentWidthInDp
        height = Math.round(pixelToDip(context, pageContentHeightPx.toFloat()))

        scrollMode = settings.isEpubScrollModeEnabled
        val isDoublePage = isDoublePageEnabled && !scrollMode // 무한 스크롤일때는 2페이지모드를 쓰지 않는다.
        doublePageMode = isDoublePage

        val contentWidthPx: Int = resources.displayMetrics.widthPixels
        // This branch tests doublePageMode, so in scroll mode a double-page request keeps the
        // single-column width.
        if (doublePageMode) {
            // The gap is a percentage of the screen width from displayMetrics, not of
            // pageContentWidthPx. Example at density 2: 1000 px at 5% gives 50 px, so 25 dp.
            var columnGap = Math.round(pixelToDip(context, contentWidthPx * (settings.pageGapPercentInDoublePageMode(context).toFloat() / 100))) // 2단모드 colum 간격을 %로 구함
            columnWidth = pageContentWidthInDp - columnGap

            // Example: 700 dp content minus a 25 dp gap leaves 675, which is odd. The gap becomes
            // 26 and the width 674, giving two columns of 337 and a pageWidthUnit of (26 + 337) *
            // 2 = 726.
            if (columnWidth % 2 == 1) {
                // 2페이지 모드인데 1줄이 홀수면 2페이지의 1줄 합이 안 맞음 그래서 간격을 1 늘림
                columnGap += 1
                columnWidth -= 1
            }

            // 2단모드 페이지 크기는 한 페이지 * 2
            columnWidth /= 2

            // This runs after the odd-width step, so the narrowed column width is kept even though
            // the gap is dropped.
            if (isFontPropertiesAdjusted) {
                // 폰트 속성이 조정된 경우 단 사이에 간격을 두지 않는다.
                columnGap = 0
            }
            this.columnGap = columnGap
            pageWidthUnit = (columnGap + columnWidth) * 2
        } else {
            if (isFontPropertiesAdjusted) {
                // 폰트 속성이 조정된 경우 단 사이에 간격을 두지 않는다.
                columnGap = 0
            } else {
                // 1단 모드에서는 여백 % 값을 구해서 적용
                columnGap = Math.round(pixelToDip(context, contentWidthPx * (settings.horizontalMarginPercent(context).toFloat() / 100)))
            }
            // In single page mode the column spans the whole content width and the margin gap is
            // added on top, so one page step is wider than the content.
            pageWidthUnit = columnWidth + columnGap
        }
        this.columnWidth = columnWidth
        // The converters later divide by this value converted back to dp.
        pageWidthUnitInPixels = Math.round(DisplayUtils.dpToPx(context.applicationContext, pageWidthUnit))

        useOriginalFont = settings.isEpubUsingOriginalFont
        fontName = settings.fontName
        val fontDir = FontManager.customFontDir
        val fontFileNameMap = FontManager.fontFileNames
        // 내장 폰트는 asset 경로, 그 외에는 사용자 폰트 파일 경로를 쓴다.
        this.fontPath =
            if (fontFileNameMap.containsKey(fontName)) {
                "file:///android_asset/fonts/" + fontFileNameMap[fontName]
            } else {
                val fontFile = File(fontDir, fontName)
                if (fontFile.exists()) fontFile.path else null
            }
        // Takes the settings level, not a pixel size; the table lookup is in getRealFontSizeLevel.
        fontSize = getRealFontSizeLevel(context, settings.fontSizeLevel)
        useOriginalLineHeight = settings.isEpubUsingOriginalLineHeight
        if (useOriginalLineHeight) {
            lineHeight = 0
            lineHeightFactor = Float.NaN
        } else {
            lineHeight = settings.lineHeightLevel
            // Level 1 reads element 0 of the resource array, and that percent value is divided by
            // 100 to give the factor.
            lineHeightFactor = resources.getIntArray(R.array.line_height_factor)[lineHeight - 1] / 100f
        }
        useOriginParagraphSpacing = settings.isEpubUsingOriginalParagraphSpacing
        // Level 1 and the original setting both give 0; each level above 1 adds 0.5, so level 6
        // gives 2.5.
        paragraphSpacing = if (useOriginParagraphSpacing) 0f else (settings.paragraphSpacingLevel - 1) * 0.5f
        this.alignment = settings.alignment

        val colorTheme: Int = settings.colorTheme
        var bgColor = "transparent"
        // Themes 4 and 5 skip the resource lookup and keep a transparent background; the
        // foreground color still comes from the theme.
        if (settings.colorTheme != 5
            && settings.colorTheme != 4) {
            val backgroundResourceId: Int = settings.backgroundResourceId(colorTheme)
            bgColor = cssFormatColor(context.getColor(backgroundResourceId))
        }
        this.bgColor = bgColor
        val fgColor: Int = settings.foregroundColorFromTheme(colorTheme)
        this.fgColor = cssFormatColor(fgColor)
        nightMode = settings.isNightMode(colorTheme)
        // Must stay after the font, line height, spacing, alignment and mode fields are set, since
        // makeIndexFileSuffix reads them.
        indexFileSuffix = makeIndexFileSuffix(context, pageContentWidthPx, pageContentHeightPx, settings, hasSpineBlacklist)

        if (scrollMode) {
            this.converter = EpubScrollBaseCoordConverter()
            // Paddings are in dp. Example: with height 600 and no overflow, the top is 150 and the
            // bottom 540; a 60 px overflow at density 2 adds 30 to the top.
            bodyPaddingTop = if (isFontPropertiesAdjusted) 0 else (height * 0.25 + pixelToDip(context, firstSpineOverflowHeight.toFloat())).toInt()
            bodyPaddingBottom = if (isFontPropertiesAdjusted) 0 else (height * 0.90).toInt()
            // With the same 60 px overflow at density 2 this gives 30 + 30 = 60.
            bodyPaddingTopWhenFirstSpine = if (isFontPropertiesAdjusted) 0 else (pixelToDip(context, firstSpineOverflowHeight.toFloat()) + 30.0f).toInt()
        } else {
            converter = EpubPageBaseCoordConverter()
            bodyPaddingTop = 0
            bodyPaddingBottom =
                if (isFontPropertiesAdjusted) {
                    0
                } else {
                    // Paged mode pads only the bottom: height 600 gives 6000 in double page mode
                    // and 2400 otherwise.
                    if (doublePageMode) {
                        height * 8 + height * 2
                    } else {
                        height * 4
                    }
                }
            bodyPaddingTopWhenFirstSpine = 0
        }
    }

    /**
     * The name is the prefix, then "_" and the WebView micro version when it is above 0, then
     * indexFileSuffix ending in ".idx".
     */
    val pageIndexFileName: String get() {
        return getIndexFileName(INDEX_FILE_PREFIX)
    }

    val navPointIndexFileName: String get() {
        return getIndexFileName(NAVPOINT_INDEX_FILE_PREFIX)
    }

    /**
     * Uses the application context's density, whichever context is passed.
     */
    fun pixelToDip(context: Context, pixel: Float): Float {
        val applicationContext = context.applicationContext
        return pixel / applicationContext.resources.displayMetrics.density
    }

    /**
     * Converts between positions reported by the page and positions relative to the visible
     * content. Both directions first rescale x through adjustRect or adjustPoint, then add or
     * subtract the content offset.
     */
    interface EpubCoordConverter : Serializable {
        fun convertRelativeCoordToAbsolute(context: Context, pxPosition: PointF, contentOffset: Point): PointF

        fun convertAbsoluteCoordToRelative(context: Context, pxRect: Rect, contentOffset: Point): Rect

        fun convertAbsoluteCoordToRelative(context: Context, pxRect: RectF, contentOffset: Point): RectF

        fun convertAbsoluteCoordToRelative(context: Context, pxPosition: Point, contentOffset: Point): Point
    }

    /**
     * Paged layout: only x is shifted, by contentOffset.x.
     */
    inner class EpubPageBaseCoordConverter() : EpubCoordConverter {
        override fun convertRelativeCoordToAbsolute(context: Context, pxPosition: PointF, contentOffset: Point): PointF {
            val newPosition = adjustPointF(context, pxPosition)

            // for PageBaseMode
            newPosition.x += contentOffset.x

            return newPosition
        }

        override fun convertAbsoluteCoordToRelative(context: Context, pxRect: Rect, contentOffset: Point): Rect {
            val newRect = adjustRect(context, pxRect)
            // for PageBaseMode
            newRect.left -= contentOffset.x
            newRect.right -= contentOffset.x
            return newRect
        }

        override fun convertAbsoluteCoordToRelative(context: Context, pxRect: RectF, contentOffset: Point): RectF {
            val newRect = adjustRect(context, pxRect)
            // for PageBaseMode
            newRect.left -= contentOffset.x.toFloat()
            newRect.right -= contentOffset.x.toFloat()
            return newRect
        }

        override fun convertAbsoluteCoordToRelative(context: Context, pxPosition: Point, contentOffset: Point): Point {
            val newPosition = adjustPoint(context, pxPosition)

            // for PageBaseMode
            newPosition.x -= contentOffset.x

            return newPosition
        }
    }

    /**
     * Scroll layout: only y is shifted, by contentOffset.y; x gets the same rescaling as in paged
     * mode.
     */
    inner class EpubScrollBaseCoordConverter() : EpubCoordConverter {
        override fun convertRelativeCoordToAbsolute(context: Context, pxPosition: PointF, contentOffset: Point): PointF {
            val newPosition = adjustPointF(context, pxPosition)
            // for InfiniteScrollMode
            newPosition.y += contentOffset.y
            return newPosition
        }

        override fun convertAbsoluteCoordToRelative(context: Context, pxRect: Rect, contentOffset: Point): Rect {
            val newRect = adjustRect(context, pxRect)
            // for InfiniteScrollMode
            newRect.top -= contentOffset.y
            newRect.bottom -= contentOffset.y
            return newRect
        }

        override fun convertAbsoluteCoordToRelative(context: Context, pxRect: RectF, contentOffset: Point): RectF {
            val newRect = adjustRect(context, pxRect)
            // for InfiniteScrollMode
            newRect.top -= contentOffset.y.toFloat()
            newRect.bottom -= contentOffset.y.toFloat()
            return newRect
        }

        override fun convertAbsoluteCoordToRelative(context: Context, pxPosition: Point, contentOffset: Point): Point {
            val newPosition = adjustPoint(context, pxPosition)

            // for InfiniteScrollMode
            newPosition.y -= contentOffset.y

            return newPosition
        }
    }

    /**
     * x is converted to dp and rounded, multiplied by pageWidthUnitInPixels, then integer-divided
     * by that width in dp; y is copied unchanged. Example at density 2 with pageWidthUnit 400:
     * that is 800 px and 400 dp, so a left edge of 300 px becomes 150 dp, then 150 * 800 / 400 =
     * 300.
     */
    private fun adjustRect(context: Context, pxRect: Rect): Rect {
        val mdpiPageWidth: Int = getMdpiPageWidth(context)
        val horizontalScale = mdpiPageWidth
        return Rect(
            (Math.round(pixelToDip(context, pxRect.left.toFloat())) * pageWidthUnitInPixels / horizontalScale),
            pxRect.top, (Math.round(pixelToDip(context, pxRect.right.toFloat())) * pageWidthUnitInPixels / horizontalScale), pxRect.bottom)
    }

    /**
     * Same scaling as the Rect overload, but in floats and without rounding the dp value.
     */
    private fun adjustRect(context: Context, pxRect: RectF): RectF {
        val mdpiPageWidth: Int = getMdpiPageWidth(context)
        val horizontalScale = mdpiPageWidth
        val newRect = RectF()
        newRect.left = (pixelToDip(context, pxRect.left) * pageWidthUnitInPixels / horizontalScale)
        newRect.top = pxRect.top
        newRect.right = (pixelToDip(context, pxRect.right) * pageWidthUnitInPixels / horizontalScale)
        newRect.bottom = pxRect.bottom
        return newRect
    }

    /**
     * Goes through the float version, then truncates both coordinates toward zero.
     */
    private fun adjustPoint(context: Context, pxPosition: Point): Point {
        val point = adjustPointF(context, PointF(pxPosition))
        return Point(point.x.toInt(), point.y.toInt())
    }

    /**
     * Only x is rescaled; y passes through as is.
     */
    private fun adjustPointF(context: Context, pxPosition: PointF): PointF {
        val mdpiPageWidth: Int = getMdpiPageWidth(context)
        val horizontalScale = mdpiPageWidth
        return PointF(
            pixelToDip(context.applicationContext, pxPosition.x) * pageWidthUnitInPixels / horizontalScale,
            pxPosition.y)
    }

    /**
     * The page width unit converted back from pixels to rounded dp; every x scaling divides by it.
     */
    private fun getMdpiPageWidth(context: Context): Int {
        return Math.round(pixelToDip(context, pageWidthUnitInPixels.toFloat()))
    }

    // 폰트 크기 단계에 해당하는 배율을 기본 폰트 크기에 곱한다.
    private fun getRealFontSizeLevel(context: Context, fontSizeLevel: Int): Int {
        var fontSizeLevel = fontSizeLevel
        // Levels start at 1, so this shifts to a 0-based index; a level outside 1 to 12 makes the
        // array lookup throw.
        fontSizeLevel--
        val fontSizeRatio: Float = if (ViewerUtils.isLargeScreen(context)) FONT_SIZE_RATIO_MAP_TABLET[fontSizeLevel] else FONT_SIZE_RATIO_MAP[fontSizeLevel]
        val baseFontPx = if (ViewerUtils.isTabletScreen(context)) 22 else 18
        return (baseFontPx * fontSizeRatio).toInt()
    }

    /**
     * The key is "_", the font name or "original", font size level, line height, paragraph
     * spacing, alignment, smallest screen width in dp, and page width and height in px. A mode
     * tag, the blacklist hash if any, and ".idx" follow, for example
     * "_original_5_0_0.0_0_360_1080_1920.idx".
     */
    private fun makeIndexFileSuffix(context: Context, pageWidth: Int, pageHeight: Int, settings: BookReaderSettings, hasSpineBlacklist: Boolean): String {
        // 레이아웃에 영향을 주는 설정값으로 인덱스 파일을 구분한다.
        val builder = StringBuilder("_").append(if (useOriginalFont) "original" else fontName).append("_").also {
            it.append(settings.fontSizeLevel)
            it.append("_")
            it.append(lineHeight)
            it.append("_")
            it.append(paragraphSpacing)
            it.append("_")
            it.append(alignment)
            it.append("_")
            it.append(context.resources.configuration.smallestScreenWidthDp)
            it.append("_")
            it.append(pageWidth)
            it.append("_")
            it.append(pageHeight)
        }

        var layoutReceipt = builder.toString()
        // doublePageMode and scrollMode are never both true, so at most one tag is added.
        if (doublePageMode) {
            layoutReceipt += "_dp"
        } else if (scrollMode) {
            layoutReceipt += "_scroll"
        }

        // Including the hash gives a new file name whenever AppPreferences.spineBlacklistsSha
        // changes.
        if (hasSpineBlacklist) {
            layoutReceipt = layoutReceipt + "_" + AppPreferences.spineBlacklistsSha
        }
        return layoutReceipt + ".idx"
    }

    private fun getIndexFileName(prefix: String): String {
        val appMicroVersion = WebViewInfo.microVersion
        // Example: micro version 3 gives "_3"; 0 or less adds nothing.
        val versionCode = if (appMicroVersion > 0) "_" + appMicroVersion.toString() else ""
        return prefix + versionCode + indexFileSuffix
    }
}

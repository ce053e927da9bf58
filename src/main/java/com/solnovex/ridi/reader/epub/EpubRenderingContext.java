/*
 * Computes, once at construction, the layout and style values the EPUB renderer needs for one view
 * size and one set of reader settings. These cover column width and gap, page width in dp and
 * pixels, body margins and paddings, font, size, line height, alignment and CSS colors. It also
 * picks the coordinate converter for scroll or paged layout. It builds index file names whose
 * suffix encodes the settings, so each combination gets its own files. The adjust methods move
 * pixel x values through a rounded dp step onto the page-width pixel grid.
 */
package com.solnovex.ridi.reader.epub;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.reader.BookReaderSettings;
import com.solnovex.ridi.reader.CommonReaderSettings;
import com.solnovex.ridi.reader.FontUtil;

import java.io.Serializable;
import java.util.Locale;

public class EpubRenderingContext implements Serializable {
    private static final long serialVersionUID = 5845977176965338988L;

    private static final String INDEX_FILE_PREFIX = "epub_index_new_25_" + RidibooksApp.getIndexFileTag();
    private static final String NAVPOINT_INDEX_FILE_PREFIX = "epub_navindex_new_25_" + RidibooksApp.getIndexFileTag();
    private static final int INDEX_FILE_REVISION = 25;

    /**
     * Font scale for each 1-based size level, indexed by level minus one, where level 5 keeps the
     * base size. A level outside 1 to 12 indexes out of bounds.
     */
    private static final float[] FONT_SIZE_RATIO_MAP = {
            0.8f, 0.85f, 0.9f, 0.95f, 1f, 1.15f, 1.25f, 1.4f, 1.6f, 1.8f, 2.05f, 2.3f
    };
    /**
     * Used instead of the phone map when RidibooksApp.isFullScreen() returns true.
     */
    private static final float[] FONT_SIZE_RATIO_MAP_TABLET = {
            0.7f, 0.8f, 0.9f, 0.95f, 1f, 1.1f, 1.25f, 1.48f, 1.8f, 2.0f, 2.25f, 2.5f
    };

    public final boolean nightMode;

    public final boolean useOriginalFont;
    public final String fontName;
    public final String fontPath;

    public final int fontSize;

    public final boolean useOriginalLineHeight;
    public final int lineHeight;
    public final float lineHeightFactor;

    public final int alignment;

    public final int bodyMarginBottom;
    public final int bodyPaddingTop;
    public final int bodyPaddingTopWhenFirstSpine;
    public final int bodyPaddingBottom;

    public final int columnGap;
    public final int height; // view height
    public final int columnWidth;
    public final int pageWidthUnit;
    public final int pageWidthUnitInPixels;

    public final String bgColor; // css rgba(r,g,b,a) string or "transparent"
    public final String fgColor; // css rgba(r,g,b,a) string

    public final boolean scrollMode;
    public final boolean doublePageMode;

    /**
     * Chosen once in the constructor: the scroll-based converter in scroll mode, the page-based
     * one otherwise. Both keep a reference back to this context.
     */
    private final EpubRenderingContext$EpubCoordConverter converter;
    private final String indexFileSuffix;

    public EpubRenderingContext$EpubCoordConverter getConverter() {
        return converter;
    }

    /**
     * Width and height are converted from pixels to dp first, so every layout size below except
     * pageWidthUnitInPixels is in dp.
     */
    EpubRenderingContext(int viewWidth, int viewHeight, BookReaderSettings settings, boolean doublePageMode, boolean isPlayListMode, boolean useEmbeddedFont) {
        Resources res = settings.getContext().getResources();

        int width = Math.round(RidibooksApp.pxToDp(viewWidth));
        height = Math.round(RidibooksApp.pxToDp(viewHeight));

        scrollMode = settings.isEpubScrollModeEnabled();
        // Scroll mode overrides a double-page request for this field, and this field decides the
        // column layout below.
        this.doublePageMode = (doublePageMode) && !scrollMode;

        int columnWidth;
        if (this.doublePageMode) {
            // Holds the display width in pixels. The gap is the configured percentage of it,
            // converted to dp.
            float dpi = res.getDisplayMetrics().widthPixels;
            int gap = Math.round(RidibooksApp.pxToDp(dpi * (settings.pageGapPercentInDoublePageMode() / 100.0f)));
            width -= gap;
            // An odd remaining width would lose one dp when halved, so the gap takes it. For
            // example, width 801 with gap 40 leaves 761, so gap becomes 41 and each column 380.
            if (width % 2 == 1) {
                gap++;
            }

            columnWidth = width / 2;

            // Play-list mode drops the gap, and pageWidthUnit then uses that zero. With the
            // example above it is (41 + 380) * 2 = 842.
            columnGap = isPlayListMode ? 0 : gap;
            pageWidthUnit = (columnGap + columnWidth) * 2;

            // Eight view heights of bottom margin, or none in play-list mode. Scroll mode cannot
            // reach this branch.
            bodyMarginBottom = (isPlayListMode ? 0 : height * 2 + (height * 2 * 3));
        } else {
            columnGap = 10;
            columnWidth = width;
            pageWidthUnit = columnGap + columnWidth;

            // Three view heights of bottom margin, or none in play-list or scroll mode.
            bodyMarginBottom = (isPlayListMode || scrollMode ? 0 : height * 3);
        }
        this.columnWidth = columnWidth;

        // Pixel width of one page unit, which the adjust methods scale against.
        pageWidthUnitInPixels = ViewHelper.dpToPx(settings.getContext(), pageWidthUnit);

        // The original font is asked for, but the book embeds none and the resource flag forces a
        // fallback. In that case the default font is used and useOriginalFont is cleared, which
        // also changes the index suffix.
        if (settings.isEpubUsingOriginalFont() && !useEmbeddedFont && res.getBoolean(R.bool.reader_force_default_font_without_embedded_font)) {
            useOriginalFont = false;
            fontName = CommonReaderSettings.Companion.getDefaultFontName();
        } else {
            useOriginalFont = settings.isEpubUsingOriginalFont();
            fontName = settings.getFontName();
        }
        fontPath = FontUtil.getFontPath(fontName);
        // Stores a scaled size rather than the level itself; the raw level still goes into the
        // index suffix.
        fontSize = getRealFontSizeLevel(settings.getFontSizeLevel(), res);

        useOriginalLineHeight = settings.isEpubUsingOriginalLineHeight();
        // With the original line height, lineHeight is 0 and the factor is NaN. Otherwise the
        // 1-based level picks a percentage from the resource array, so 150 gives 1.5.
        if (useOriginalLineHeight) {
            lineHeight = 0;
            lineHeightFactor = Float.NaN;
        } else {
            lineHeight = settings.getLineHeightLevel();
            lineHeightFactor = res.getIntArray(R.array.reader_line_height_factor_percentages)[lineHeight - 1] / 100f;
        }

        alignment = settings.getAlignment();
        bgColor = getBackgroundColorString(settings);
        fgColor = cssFormatColor(settings.foregroundColorFromTheme());
        nightMode = settings.isNightMode();
        // Must run after the font, line height, alignment and mode fields are set, since the
        // suffix reads them. It takes the pixel view size and the raw size level.
        indexFileSuffix = makeIndexFileSuffix(viewWidth, viewHeight, settings.getFontSizeLevel());

        if (scrollMode) {
            // Scroll mode pads the body by a quarter of the view height at the top and half at the
            // bottom, plus 30 on the first spine. Play-list mode zeroes all three.
            converter =  new EpubRenderingContext$EpubScollBaseCoordConverter(this);
            bodyPaddingTop = isPlayListMode ? 0 : (int) (height * 0.25f);
            bodyPaddingBottom = isPlayListMode ? 0 : (int) (height * 0.5f);
            bodyPaddingTopWhenFirstSpine = isPlayListMode ? 0 : 30;
        } else {
            converter = new EpubRenderingContext$EpubPageBaseCoordConverter(this);
            bodyPaddingTop = 0;
            bodyPaddingBottom = 0;
            bodyPaddingTopWhenFirstSpine = 0;
        }
    }

    private int getRealFontSizeLevel(int fontSizeLevel, Resources res) {
        // The full-screen flag alone picks the tablet scale map.
        boolean isTablet = RidibooksApp.isFullScreen();

        float[] scaleMap = (isTablet) ? FONT_SIZE_RATIO_MAP_TABLET : FONT_SIZE_RATIO_MAP;
        int realFontSize = res.getInteger(R.integer.reader_base_font_size);
        // The product is truncated to an int. Level 7 scales by 1.25 in both maps, so a base of 20
        // gives 25.
        realFontSize = (int) (scaleMap[fontSizeLevel - 1] * realFontSize);

        return realFontSize;
    }

    private String getBackgroundColorString(CommonReaderSettings settings) {
        // Color themes 4 and 5 get a transparent background. Every other theme uses its background
        // color resource formatted as CSS rgba.
        if (settings.getColorTheme() != 5 &&
                settings.getColorTheme() != 4)
            return cssFormatColor(ViewHelper.getColor(settings.getContext(), settings.backgroundResourceId()));

        return "transparent";
    }

    String getPageIndexFilename() {
        return INDEX_FILE_PREFIX + indexFileSuffix;
    }

    String getNavPointIndexFileName() {
        return NAVPOINT_INDEX_FILE_PREFIX + indexFileSuffix;
    }

    /**
     * Builds strings such as _original_5_3_0_1080_1920_scroll.idx, or
     * _2_original_5_3_0_1080_1920_scroll.idx when the retry count is 2. Double-page and scroll
     * flags are never both true, so at most one mode tag is added.
     */
    private String makeIndexFileSuffix(int viewWidth, int viewHeight, int fontSizeLevel) {
        int retryCount = RidibooksApp.getRetryCount();
        StringBuilder builder = new StringBuilder(retryCount > 0 ? "_" + retryCount + "_" : "_");
        builder.append(useOriginalFont ? "original" : fontName).append("_");
        builder.append(fontSizeLevel).append("_");
        builder.append(lineHeight).append("_");
        builder.append(alignment).append("_");
        builder.append(viewWidth).append("_");
        builder.append(viewHeight);
        if (doublePageMode) {
            builder.append("_dp");
        } else if (scrollMode) {
            builder.append("_scroll");
        }
        builder.append(".idx");
        try {
            String ret = builder.toString();
            return ret;
        } finally {
            builder.setLength(0);
        }
    }

    /**
     * Alpha is printed as its 0 to 255 integer, so opaque white gives rgba(255,255,255,255).
     * Locale.US keeps the digits ASCII.
     */
    static String cssFormatColor(int colorARGB) {
        return String.format(Locale.US, "rgba(%d,%d,%d,%d)",
                Color.red(colorARGB),
                Color.green(colorARGB),
                Color.blue(colorARGB),
                Color.alpha(colorARGB));
    }

    // page width in mdpi units; the adjust methods rescale mdpi coordinates by pageWidthUnitInPixels / this value
    private int getMdpiPageWidth() {
        return Math.round(RidibooksApp.pxToDp(pageWidthUnitInPixels));
    }

    /**
     * Only left and right are rescaled; top and bottom are copied. Each x is rounded in dp and
     * multiplied before the integer division. If pxToDp halves values and the page is 740 px, the
     * mdpi width is 370, and left 101 gives round(50.5) = 51, then 51 * 740 / 370 = 102.
     */
    final Rect adjustRect(Rect input) {
        int mdpiPageWidth = getMdpiPageWidth();
        Rect ret = new Rect(input);
        ret.left = Math.round(RidibooksApp.pxToDp(input.left)) * pageWidthUnitInPixels / mdpiPageWidth;
        ret.right = Math.round(RidibooksApp.pxToDp(input.right)) * pageWidthUnitInPixels / mdpiPageWidth;

        return ret;
    }

    final Point adjustPoint(Point input) {
        // Reuses the float version, then truncates both coordinates toward zero with an int cast.
        PointF output = adjustPointF(new PointF(input));
        return new Point((int)output.x, (int)output.y);
    }

    final PointF adjustPointF(PointF input) {
        int mdpiPageWidth = getMdpiPageWidth();
        PointF ret = new PointF(input.x, input.y);

        // Uses the same integer arithmetic as adjustRect, with the result stored as a float; y
        // passes through unchanged.
        ret.x = Math.round(RidibooksApp.pxToDp(input.x)) * pageWidthUnitInPixels / mdpiPageWidth;
        return ret;
    }
}

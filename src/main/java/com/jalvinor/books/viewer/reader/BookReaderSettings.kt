/*
 * Holds a book's reader preferences as level fields and maps the margin level to percentages taken
 * from resource arrays. save() turns the object into JSON with the shared Gson on an IO coroutine,
 * then passes that text on with fileToSave and with the lazily found default settings file.
 * ReaderSettings members are forwarded to the object that ReaderSettingsHolder.settings held when
 * the instance was built.
 */
package com.jalvinor.books.viewer.reader

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.Serializable

/**
 * Gson can use the private no-argument constructor, so field defaults stay in place for any key
 * the JSON lacks.
 */
class BookReaderSettings private constructor() : ReaderSettings by ReaderSettingsHolder.settings, Serializable {
    var fontSizeLevel: Int = DEFAULT_FONT_SIZE_LEVEL
    var lineHeightLevel: Int = DEFAULT_LINE_HEIGHT_LEVEL
    var paragraphSpacingLevel: Int = DEFAULT_PARAGRAPH_SPACING_LEVEL
    var marginLevel: Int = DEFAULT_MARGIN_LEVEL
    var isTTSReadingRoundBracket: Boolean = false
    var alignment: Int = 0
    /**
     * The JSON key stays epubFootnoteDisable whatever the property is called; singleOnFirstPage
     * below works the same way.
     */
    @SerializedName("epubFootnoteDisable")
    var isEpubFootnoteDisabled: Boolean = false
    @SerializedName("singleOnFirstPage")
    var isPageBasedSinglePageModeOnFirst = false
    var isPdfInvertColorsEnabled: Boolean = false
    var pdfColorTheme: Int = 1
    var isEpubUsingOriginalLineHeight: Boolean = true
    var isEpubUsingOriginalParagraphSpacing: Boolean = true
    var isPageDirectionRTL: Boolean = false
    /**
     * Neither Gson nor Java serialization stores this field, so it stays unset until assigned, and
     * reading it before then throws.
     */
    @Transient lateinit var fileToSave: File

    constructor(fileToSave: File) : this() {
        this.fileToSave = fileToSave
    }

    /**
     * Level 1 maps to index 0, so marginLevel 3 reads the third entry; doublePageMode picks the
     * other array.
     */
    @JvmOverloads
    fun horizontalMarginPercent(context: Context, doublePageMode: Boolean = false): Int = context.resources.getIntArray(
        if (doublePageMode) R.array.double_page_margin_horizontal_percentage_array
        else R.array.margin_horizontal_percentage_array
    )[marginLevel - 1]

    @JvmOverloads
    fun verticalMarginPercent(context: Context, doublePageMode: Boolean = false): Int = context.resources.getIntArray(
        if (doublePageMode) R.array.double_page_margin_vertical_percentage_array
        else R.array.margin_vertical_percentage_array
    )[marginLevel - 1]

    fun pageGapPercentInDoublePageMode(context: Context): Int = context.resources.getIntArray(
        R.array.double_page_gap_percentage_array
    )[marginLevel - 1]

    @JvmOverloads
    fun infoDisplayHeightByReaderHeight(context: Context, readerHeight: Int, doublePageMode: Boolean = false): Int {
        val infoDisplayVerticalMarginPercent = verticalMarginPercent(context, doublePageMode)
        val infoDisplayVerticalPadding = DimensionUtils.getPixelSize(R.dimen.reader_info_display_vertical_padding, context)

        // With readerHeight 2000 and 5 percent the first term is 100.0; adding 24 px of padding
        // gives 124.0, which truncates to 124.
        return (readerHeight * infoDisplayVerticalMarginPercent / 100.0 + infoDisplayVerticalPadding).toInt()
    }

    /**
     * Mirrors the margin level across its range: 1 gives 6, the default 3 gives 4, and 6 gives 1.
     */
    fun widthLevelByMarginLevel(givenMarginLevel: Int = marginLevel): Int = MAX_MARGIN_LEVEL + MIN_MARGIN_LEVEL - givenMarginLevel

    fun save() {
        // A new IO scope means save() returns at once; the JSON is built there, and fileToSave
        // must be set by then.
        CoroutineScope(Dispatchers.IO).launch {
            val settingsJson = gson.toJson(this@BookReaderSettings)
            io.sentry.config.a_2.l0(fileToSave, settingsJson)
            io.sentry.config.a_2.l0(defaultSettingsFile, settingsJson)
        }
    }

    companion object {
        /**
         * Resolved once, on first use, from ViewerUtils.getDefaultBookDir().
         */
        val defaultSettingsFile: File by lazy { getDefaultSettingsFile() }

        /** The settings kept in the file, or null when it holds none. */
        fun loadFrom(file: File): BookReaderSettings? = BookReaderSettingsReader.readSettings(file)

        @JvmName("defaultSettingsFileOf")
        private fun getDefaultSettingsFile(): File = File(ViewerUtils.getDefaultBookDir(), DEFAULT_SETTINGS_FILE_NAME)

        const val MIN_FONT_SIZE_LEVEL: Int = 1
        const val MAX_FONT_SIZE_LEVEL: Int = 12
        const val MIN_LINE_HEIGHT_LEVEL: Int = 1
        const val MAX_LINE_HEIGHT_LEVEL: Int = 6
        const val MIN_MARGIN_LEVEL: Int = 1
        const val MAX_MARGIN_LEVEL: Int = 6
        const val MIN_PARAGRAPH_SPACING_LEVEL: Int = 1
        const val MAX_PARAGRAPH_SPACING_LEVEL: Int = 6

        private const val LEGACY_SETTINGS_FILE_NAME: String = "reader_settings_v2.dat"
        private const val DEFAULT_SETTINGS_FILE_NAME = "default_reader_settings_v2.dat"

        private const val VERSION: Double = 1.0
        @JvmField
        internal val gson: Gson = GsonBuilder().setVersion(VERSION).create()

        private const val DEFAULT_FONT_SIZE_LEVEL = 6
        private const val DEFAULT_LINE_HEIGHT_LEVEL = 3
        private const val DEFAULT_PARAGRAPH_SPACING_LEVEL = 1
        private const val DEFAULT_MARGIN_LEVEL = 3
    }
}

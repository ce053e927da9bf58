/*
 * Holds per-book layout settings (font size, line height, margin, alignment and page-mode flags)
 * on top of the shared reader settings it gets by delegation. load hands the book to
 * BookReaderSettingsCompanion. save writes the object as JSON through the companion's Gson to
 * fileToSave and to the current settings file in the files directory, then sendEvent notifies
 * listeners and logs. Margin-based sizes are read from integer resource arrays indexed by
 * marginLevel minus minMarginLevel.
 */
package com.solnovex.ridi.reader

import android.content.pm.ActivityInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.solnovex.ridi.R
import com.solnovex.ridi.RidibooksApp
import com.solnovex.ridi.common.EventLogger
import com.solnovex.ridi.common.animation.FileDeleter
import com.solnovex.ridi.common.database.models.Book
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.Serializable

/**
 * Every CommonReaderSettings member is forwarded to a fresh object that createDelegate builds at
 * construction, so each instance keeps its own copy of the shared fields.
 */
class BookReaderSettings private constructor() : CommonReaderSettings by CommonReaderSettings.Companion.createDelegate(), Serializable {
    var fontSizeLevel = defaultFontSizeLevel
    /**
     * These JSON keys match the names that readObject reads from a Java-serialized stream.
     */
    @SerializedName("doublePageModeEnable") var isPageBasedDoublePageModeEnabled = true
    @SerializedName("singleOnFirstPage") var isPageBasedSinglePageModeOnFirst = false
    var lineHeightLevel = defaultLineHeightLevel
    var marginLevel = defaultMarginLevel
    var isEpubUsingOriginalLineHeight = false
    @SerializedName("epubFootnoteDisable") var isEpubFootnoteDisabled = false
    var alignment = defaultAlignment

    /**
     * Kept out of serialization. Because it is lateinit, save throws
     * UninitializedPropertyAccessException until it has been assigned.
     */
    @Transient
    private lateinit var fileToSave: File

    @Suppress("UNUSED")
    private constructor(settings: BookReaderSettings) : this() {
        fontSizeLevel = settings.fontSizeLevel
        lineHeightLevel = settings.lineHeightLevel
        isPageBasedDoublePageModeEnabled = settings.isPageBasedDoublePageModeEnabled
        isPageBasedSinglePageModeOnFirst = settings.isPageBasedSinglePageModeOnFirst
        marginLevel = settings.marginLevel
        isEpubFootnoteDisabled = settings.isEpubFootnoteDisabled
        alignment = settings.alignment
    }

    fun save() {
        val json = gson.toJson(this)
        FileDeleter.write(json, fileToSave)

        // 최신 설정 값을 파일로 저장하기 위해 새로 만든다.
        val newSettingFile = File(RidibooksApp.filesDirectory, settingsFileName)
        // A second copy goes to the current-settings file, so that file holds the last saved
        // values whichever file fileToSave points to.
        FileDeleter.write(gson.toJson(this), newSettingFile)

        sendEvent()
    }

    fun sendEvent() {
        ReaderSettingsNotifier.notifySettingsChanged(this)
        // Log Setting event.
        EventLogger.log("ReaderSettings", "FontSize", fontSizeLevel.toString())
        // Only SCREEN_ORIENTATION_SENSOR_PORTRAIT is logged as Portrait. Any other value,
        // including SCREEN_ORIENTATION_PORTRAIT, is logged as Landscape.
        if (isRotationLocked) {
            EventLogger.log("ReaderSettings", "FixRotation",
                            if (fixedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) "Portrait"
                            else "Landscape")
        }
    }

    // 여백 단계에 해당하는 여백 비율을 반환한다. 태블릿 양면 모드에서는 별도의 비율을 쓴다.
    @JvmOverloads
    fun horizontalMarginPercent(useTabletPercentage: Boolean = false): Int =
            context.resources.getIntArray(
                    if (useTabletPercentage)
                        R.array.reader_horizontal_margin_percentages_tablet_double_page
                    else
                        R.array.reader_horizontal_margin_percentages)[marginLevel - minMarginLevel]

    /**
     * As in the horizontal version, the level becomes a zero-based index: level 1 reads entry 0
     * and the default level 3 reads entry 2. A level outside 1..6 throws
     * ArrayIndexOutOfBoundsException.
     */
    @JvmOverloads
    fun verticalMarginPercent(useTabletPercentage: Boolean = false): Int =
            context.resources.getIntArray(
                    if (useTabletPercentage)
                        R.array.reader_vertical_margin_percentages_tablet_double_page
                    else
                        R.array.reader_vertical_margin_percentages)[marginLevel - minMarginLevel]

    /**
     * Inverts the margin scale within the same range: margin 1 gives width 6, the default margin 3
     * gives 6 - 3 + 1 = 4, and margin 6 gives 1.
     */
    fun widthLevelByMarginLevel(marginLevel: Int = this.marginLevel) = maxMarginLevel - marginLevel + minMarginLevel

    fun pageGapPercentInDoublePageMode() =
        context.resources.getIntArray(R.array.reader_page_gap_percentages_tablet_double_page)[marginLevel - minMarginLevel]


    /**
     * Only font size, the two page-mode flags and the footnote flag are read from the stream, each
     * with a default when absent. Line height, margin and alignment are reset to their defaults
     * instead.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(`is`: ObjectInputStream) {
        val fields = `is`.readFields()
        fontSizeLevel = fields.get("fontSizeLevel", defaultFontSizeLevel)
        lineHeightLevel = defaultLineHeightLevel
        isPageBasedDoublePageModeEnabled = fields.get("doublePageModeEnable", true)
        isPageBasedSinglePageModeOnFirst = fields.get("singleOnFirstPage", false)
        marginLevel = defaultMarginLevel
        isEpubFootnoteDisabled = fields.get("epubFootnoteDisable", false)
        alignment = defaultAlignment
    }

    companion object {
        /**
         * Levels are one-based and inclusive, so every margin resource array needs six entries,
         * one for each level from 1 to 6.
         */
        const val minFontSizeLevel = 1
        const val maxFontSizeLevel = 12
        const val defaultFontSizeLevel = 5
        const val minLineHeightLevel = 1
        const val maxLineHeightLevel = 6
        const val defaultLineHeightLevel = 3
        const val minMarginLevel = 1
        const val maxMarginLevel = 6
        const val defaultMarginLevel = 3
        const val alignmentOriginal = 0
        const val alignmentLeft = 1
        const val alignmentJustify = 2
        const val defaultAlignment = alignmentOriginal

        private val serialVersionUID = 2686571506414622856L
        var version = 1.0
            private set

        private val gson: Gson = GsonBuilder().registerTypeAdapterFactory(BookReaderSettingsCompanion.typeAdapterFactory(Companion)).create()

        var defaultSettingsFileName = "default_reader_settings_v2.dat"
        private var settingsFileName = "reader_settings_v2.dat"
        //이전 파일 이름
        var oldDefaultSettingsFileName = "defualt_reader_settings.dat"
        var oldSettingsFileName = "reader_settings.dat"

        @JvmStatic
        fun load(book: Book): BookReaderSettings = BookReaderSettingsCompanion.loadBook(book)
    }
}

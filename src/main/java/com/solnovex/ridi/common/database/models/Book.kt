/*
 * Book is a Realm-stored record of one library book: its ids, file location, format and DRM data,
 * expiry, reading state, series and shelf. Derived properties build file paths from savedPath and
 * bookId, mostly through BookHelper. Metadata and cover paths are built from
 * RidibooksApp.metadataRoot instead. Bit tests on extraFlags give the book's kind flags, which
 * combine into isSyncAvailable. Expiry logic parses expDate with a caller-chosen SimpleDateFormat
 * and compares the result with the current clock.
 */
package com.solnovex.ridi.common.database.models

import com.solnovex.ridi.RidibooksApp
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

open class Book : RealmObject() {
    @Required
    @PrimaryKey
    var bookId: String = ""
    var title: String = ""
    var author: String = ""
    /**
     * savedPath is the directory that holds the zip, text, index, key, epub and pdf files, so
     * changing it moves where all of them are looked up.
     */
    var savedPath: String = ""
    var password: String = ""
    var tid: String = ""
    var format: Int = BookFormat.DEFAULT
    var formatVersion: Double = 0.toDouble()
    var drmType: Int = DrmType.NONE
    var drmVersion: Double = 0.toDouble()
    /**
     * expDate may be in the legacy or the current layout; callers choose which by passing
     * legacyExpDateFormat or expDateFormat.
     */
    var expDate: String = ""
    var isComic: Boolean = false
    /**
     * extraFlags is a bit set that is read only through isExtraFlagSet.
     */
    var extraFlags: Int = ExtraFlag.NONE
    var genre: String = ""
    var categoryId: Int = 0
    var categoryName: String = ""
    var serviceType: Int = ServiceType.DEFAULT
    var serviceId: Int = 0
    var isMarkedAsInvalidated: Boolean = false
    var isDownloaded: Boolean = false
    var lastOpenTime: Long = 0
    var recentLocation: String = nullLocation
    var readingProgress: Int = initialProgress
    var readingStatus: Int = ReadingStatus.NONE
    var isRatingViewShown: Boolean = false
    var rating: Double = 0.0
    var userShelf: UserShelf? = null
    var seriesId: String = ""
    var seriesVolume: Int = 0
    var seriesTitle: String = ""
    var isInSeries: Boolean = false
    var createdAt: Long = 0
    @Ignore
    var isSearchedSeriesDelegate: Boolean = false
    var isPinned: Boolean = false

    companion object {
        @JvmField
        val nullLocation = ""
        const val previewSeriesVolumeLowerBound = 10000
        @JvmField
        val initialProgress = 0
        const val unknownReadingProgress = -1
        /**
         * The revision is part of the cover file name, so changing it makes lookups miss covers
         * saved under the old name; with 3 the name is cover.3.png.
         */
        private var coverRevision = 3
        @JvmField
        val oldPkIdFileName = "oldBookPkId"

        @JvmField
        val expiredLabel = "기간 만료"
        @JvmStatic
        val legacyExpDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        @JvmStatic
        val expDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        /**
         * Fixing both formats to Asia/Seoul makes an expiry string map to the same instant
         * whatever the device's time zone is.
         */
        init {
            legacyExpDateFormat.timeZone = TimeZone.getTimeZone("Asia/Seoul")
            expDateFormat.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        }

        @JvmStatic
        fun getZipFile(dirPath: String, name: String): File {
            return BookHelper.getZipFile(dirPath, name)
        }

        @JvmStatic
        fun getBomTextFile(dirPath: String, name: String): File {
            return BookHelper.getBomTextFile(dirPath, name)
        }

        @JvmStatic
        fun getEpubFile(dirPath: String, name: String): File {
            return BookHelper.getEpubFile(dirPath, name)
        }

        @JvmStatic
        fun getPdfFile(dirPath: String, name: String): File {
            return BookHelper.getPdfFile(dirPath, name)
        }

        @JvmStatic
        fun getEpubExtractionDir(parentDirPath: String): File {
            return BookHelper.getEpubExtractionDir(parentDirPath)
        }

        @JvmStatic
        fun getSecuredTitle(title: String): String = BookHelper.getSecuredTitle(title)

        @JvmStatic
        fun getReadingStatusString(readingStatus: Int): String = BookHelper.getReadingStatusString(readingStatus)
    }

    val metadataDir: File
        get() {
            val metadataRootDir = RidibooksApp.metadataRoot
            return File(metadataRootDir, bookId)
        }

    val coverImageFile: File
        get() {
            val metadataDir = this.metadataDir
            return File(metadataDir, "cover." + coverRevision + ".png")
        }

    val zipFile: File
        get() = Book.getZipFile(savedPath, bookId)

    val coverKeyFile: File
        get() {
            val savedPath = this.savedPath
            return File(savedPath, "$bookId.dat")
        }

    val bomTextFile: File
        get() = Book.getBomTextFile(savedPath, bookId)

    val bomTocFile: File
        get() {
            val savedPath = this.savedPath
            return File(savedPath, "$bookId.idx")
        }

    val epubFile: File
        get() = Book.getEpubFile(savedPath, bookId)

    val epubExtractionDir: File
        get() = Book.getEpubExtractionDir(savedPath)

    val pdfFile: File
        get() = Book.getPdfFile(savedPath, bookId)

    /**
     * Because of operator precedence this computes (extraFlags and flag) > 0, which is true when
     * any bit of flag is also set in extraFlags.
     */
    private fun isExtraFlagSet(flag: Int): Boolean = extraFlags and flag > 0

    val isManga: Boolean
        get() = isExtraFlagSet(ExtraFlag.MANGA)

    val isPreview: Boolean
        get() = isExtraFlagSet(ExtraFlag.PREVIEW)

    fun isSample(): Boolean = isExtraFlagSet(ExtraFlag.SAMPLE)

    val isLocal: Boolean
        get() = isExtraFlagSet(ExtraFlag.LOCAL)

    val isUnsharable: Boolean
        get() = isExtraFlagSet(ExtraFlag.UNSHARABLE)

    val isTest: Boolean
        get() = isExtraFlagSet(ExtraFlag.TEST)

    val isMyBook: Boolean
        get() = isExtraFlagSet(ExtraFlag.MY_BOOK)

    /**
     * Sync is offered only for books that are not previews, samples, local files or test books.
     */
    val isSyncAvailable: Boolean
        get() = !isPreview && !isSample() && !isLocal && !isTest

    fun parseExpDate(format: SimpleDateFormat): Date? {
        return try {
            format.parse(expDate)
        } catch (ignored: ParseException) {
            null
        }
    }

    // Null when there is no valid expiry date or more than a year remains
    fun getRemainTimeString(format: SimpleDateFormat): String? {
        val expDate = parseExpDate(format) ?: return null
        // The result is in whole seconds, truncated toward zero.
        val timestamp = (expDate.time - System.currentTimeMillis()) / 1000
        if (timestamp < 0) {
            return expiredLabel
        }
        // Worked example: 90061 seconds gives 1 day, leaving 3661 seconds, which is 1 hour and 1
        // minute, so the day-and-hour form is returned.
        val days = timestamp / (3600 * 24)
        if (days > 365) {
            return null
        }
        val remainder = timestamp - (3600 * 24 * days)
        val hours = remainder / 3600
        val minutes = (remainder - (3600 * hours)) / 60
        // Under a day the text shows hours and minutes, or minutes alone under an hour; 59 seconds
        // left shows 0 minutes.
        return if (days > 0) {
            String.format("%d일 %d시간", days, hours)
        } else {
            if (hours > 0) String.format("%d시간 %d분", hours, minutes) else String.format("%d분", minutes)
        }
    }

    @JvmOverloads
    fun isExpired(format: SimpleDateFormat = expDateFormat): Boolean {
        if (!isLocal) {
            val expDate = parseExpDate(format)
            return expDate != null && expDate.time < System.currentTimeMillis()
        }
        return false
    }

    val isSavedInExternalSDCard: Boolean
        get() {
            val savedPath = this.savedPath
            val bookFilesBaseDir = RidibooksApp.getBookFileStorageRoot()
            // The check is a substring match: any path that does not contain the internal storage
            // root's path counts as external.
            return !savedPath.contains(bookFilesBaseDir.path)
        }

    val isNeededToValidate: Boolean
        get() = drmVersion >= 1.0 && drmVersion != 2.5 && drmType != DrmType.OTHER && !isMyBook

    val isCategoryAvailable: Boolean
        get() = genre.isNotEmpty() && categoryId > 0
}

/*
 * Describes one library book as a Realm-stored record and derives the rest from its fields: the
 * category list, expiry and availability checks, and local and remote file and image locations.
 * Fields marked ignored, such as the pending reading state, live only on the object in memory and
 * are not stored. Book content paths hang off savedPath, while metadata and cover images hang off
 * the default book directory. Cover and thumbnail URIs prefer a file on disk and use a remote
 * address only for books that are not local. Equality and hashing both use bookId alone.
 */
package com.jalvinor.books.viewer.common.library.models

import android.net.Uri
import android.util.DisplayMetrics

import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.download.DownloadManager

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.io.File
import java.util.Date

@RealmClass
open class Book : RealmObject() {
    companion object {
        const val CATEGORY_ALL_ID = 0
        /**
         * Int.MIN_VALUE serves as the sentinel, so it can never be mistaken for a real progress
         * value.
         */
        const val UNKNOWN_READING_PROGRESS = Int.MIN_VALUE

        const val CATEGORY_SEPARATOR = "|"
        /**
         * Resolved once, when the companion is first used, from the default book directory at that
         * moment.
         */
        private val DOWNLOADED_BOOK_COVERS_DIRECTORY = File(ViewerUtils.getDefaultBookDir(), "covers")

        /**
         * With a null parent path, File treats the name alone as a relative path.
         */
        fun getZipFile(parentDirPath: String?, name: String): File = File(parentDirPath, "$name.zip")

        /** A rental end that is not set yet: the zero date, which the server sends in its place. */
        fun Date.isUndefinedDate(): Boolean = time <= 0L
    }

    enum class SeriesBookSearchType {
        NEXT,
        PREVIOUS
    }

    enum class SeriesBookFrom {
        BAR,
        POPUP,
        AUTO
    }

    @PrimaryKey
    var bookId: String = ""
    var title: String = ""
    var author: String = ""
    var subtitle: String? = null
    var titlePrefix: String? = null
    /**
     * Stored with a separator on both ends; the default holds only CATEGORY_ALL_ID.
     */
    var categoryIdsString: String = "|0|"
    var categoryName: String? = null

    var isHiddenInRecentBooks = false
    var isLocal = false
    var isTrial = false
    @Ignore
    var isWaitForFreeAvailable = false
    var isOpen = true

    var readingProgress: Int = 0
    var recentLocation: String? = null
    // Values not yet written back, seeded from the stored reading state
    @Ignore
    private var pendingReadingProgressSet = false
    @Ignore
    private var pendingRecentLocationSet = false
    @Ignore
    var pendingReadingProgress: Int = 0
        get() = if (pendingReadingProgressSet) field else readingProgress
        set(value) {
            field = value
            pendingReadingProgressSet = true
        }
    @Ignore
    var pendingRecentLocation: String? = null
        get() = if (pendingRecentLocationSet) field else recentLocation
        set(value) {
            field = value
            pendingRecentLocationSet = true
        }

    var displayOrder = 0
    var searchOrder = 0
    var seriesVolume = 0
    var characterCount = 0
    var pageCount = 0
    var fileSizeInBytes = 0L
    var seriesId: String? = null
    var displayUnit: DisplayBookUnit? = null
    var searchUnit: SearchBookUnit? = null
    var isManga = false
    var isSerial = false
    var isSample = false
    var isFree = false
    var isAdultsOnly = false
    var isCompleted = false
    var isUseSeries = false
    var isRead = false
    var isDownloaded = false
    var isMarkedAsNewFromServer: Boolean? = null

    var invalidatedType: String? = null
    var genre: String? = null
    var countUnit: String = "\uad8c"
    var serviceType: String = "unknown"
    var comicQuality: String = "recommended"
    var serialThumbnailUrlString: String? = null
    var downloadedDate: Date = Date()

    // 소장 날짜
    var purchaseDate: Date? = null
    // 최근 본 날짜
    var lastOpenDate: Date? = null
    // 출판 날짜
    var publishDate: Date? = null
    var expDate: Date? = null
    var rentDays: Int? = null
    @Ignore
    var remainTime: String? = null
    var drmVersion: Double = 0.0

    var savedPath: String? = null

    /**
     * The getter drops the empty pieces left by the outer separators, so "|0|3|" gives [0, 3]. Any
     * piece that is not numeric makes toInt throw.
     */
    var categoryIds: List<Int>
        get() {
            return categoryIdsString.split(CATEGORY_SEPARATOR)
                .filter{it.isNotEmpty()}
                .map{it.toInt()}
        }
        set(value) {
            // Duplicates are removed before joining, so [3, 3, 5] is stored as "|3|5|". An empty
            // list is stored as "||", which reads back as an empty list.
            categoryIdsString = value.distinct().joinToString(separator = CATEGORY_SEPARATOR,
                prefix = CATEGORY_SEPARATOR, postfix = CATEGORY_SEPARATOR)
        }

    var drmType = "unknown"

    var format = "unknown"

    val metadataDir: File
        get() = getMetadataDir(true)

    /**
     * Synchronized, so the exists check and the directory creation run as one step per instance.
     * The result of mkdirs is not checked.
     */
    @Synchronized
    fun getMetadataDir(mkdir: Boolean): File {
        val dir = File(ViewerUtils.getDefaultBookDir(), bookId)
        if (mkdir && !dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Either the server marked the book expired or expDate falls strictly before basis; && binds
     * tighter than ||.
     */
    @JvmOverloads
    fun isExpired(basis : Date = Date()): Boolean =
        invalidatedType == "expired" ||
        expDate != null && expDate!!.before(basis)

    // region override functions
    override fun equals(other: Any?): Boolean {
        // Only bookId is compared, matching hashCode, so copies of the same book are equal.
        return this === other || javaClass == other?.javaClass && bookId == (other as Book).bookId
    }
    // endregion

    // Local / Cache Path
    val bomTextFile: File
        get() {
            return File(savedPath, bookId + ".txt")
        }

    val bomTocFile: File
        get() {
            return File(savedPath, bookId + ".idx")
        }

    /**
     * Always two entries, display unit first and search unit second; either may be null.
     */
    val bookUnits: Array<BookUnit?>
        get() {
            return arrayOf<BookUnit?>(displayUnit, searchUnit)
        }

    val coverImageFile: File
        get() {
            return File(DOWNLOADED_BOOK_COVERS_DIRECTORY, "$bookId.png")
        }

    val coverKeyFile: File
        get() {
            return File(savedPath, "$bookId.dat")
        }

    val coverUri: Uri?
        get() {
            // A saved cover file wins. A local book without one has no cover, and any other book
            // uses the remote address.
            return if (coverImageFile.exists()) Uri.fromFile(coverImageFile) else if (isLocal) null else remoteCoverUri
        }

    val comicZipFile: File
        get() {
            return File(savedPath, "$bookId.zip")
        }

    /**
     * Unlike the other content paths, this throws when savedPath is null instead of giving a
     * relative path.
     */
    val epubExtractionDir: File
        get() {
            return File(savedPath!!, "extracted")
        }

    val epubFile: File
        get() {
            return File(savedPath, "$bookId.epub")
        }

    val pdfFile: File
        get() {
            return File(savedPath, "$bookId.pdf")
        }

    fun getZipFile(): File {
        return getZipFile(savedPath, bookId)
    }

    // Image URI
    val thumbnailImageFile: File
        get() {
            return File(DOWNLOADED_BOOK_COVERS_DIRECTORY, "${bookId}_thumbnail.png")
        }

    val thumbnailUri: Uri?
        get() {
            return if (thumbnailImageFile.exists()) Uri.fromFile(thumbnailImageFile) else if (isLocal) null else remoteThumbnailUri
        }

    val remoteCoverUri: Uri
        get() {
            return Uri.parse("https://" + ViewerUrls.IMAGE_CDN_HOST +
                    "/cover/$bookId/" + when {
                ViewerUtils.isLargeScreen(ViewerUtils.getInstance()) -> "xlarge"
                ViewerUtils.isMediumScreen(ViewerUtils.getInstance()) -> "large"
                else -> "medium"
            } + "?format=webp&dpi=" + RidibooksApp.serviceResources.run {
                val densityDpi: Int = displayMetrics.densityDpi
                // Density maps to a bucket, for example 480 dpi gives xxhdpi, 420 dpi gives xhdpi,
                // and 240 or 160 dpi give hdpi.
                when {
                    densityDpi >= DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
                    densityDpi >= DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
                    else -> "hdpi"
                }
            } + "&type=" + if (serviceType == "test") "test" else "service")
        }

    val remoteThumbnailUri: Uri?
        get() {
            val urlString = serialThumbnailUrlString
            return if (urlString != null) Uri.parse(urlString) else null
        }

    override fun hashCode(): Int {
        return bookId.hashCode()
    }

    fun isGroupedOnDisplay(): Boolean {
        // !! follows the null check because a mutable property cannot be smart-cast.
        return displayUnit != null && displayUnit!!.isGrouped()
    }

    fun isGroupedOnSearch(): Boolean {
        return searchUnit != null && searchUnit!!.isGrouped()
    }

    fun isMarkedAsInvalidated(): Boolean {
        return invalidatedType != null
    }

    fun isSavedInExternalSDCard(): Boolean {
        // Counts as external only when the path lies under neither the default book directory nor
        // external storage. It throws if a downloaded book has a null savedPath.
        return isDownloaded && !savedPath!!.startsWith(ViewerUtils.getDefaultBookDir().path) && !savedPath!!.startsWith(ViewerUtils.getExternalStorageDir().path)
    }

    /**
     * Needs both a series id and a search unit that groups books.
     */
    val isSeries: Boolean
        get() = seriesId != null && isGroupedOnSearch()

    fun isStreamingAvailable(): Boolean {
        return arrayOf("comic", "webtoon").contains(format) && !isSample
    }

    fun isSyncAvailable(): Boolean {
        // isValid comes from RealmObject and reports whether Realm still considers this object
        // usable.
        return isValid() && !isSample && !isLocal && !isMarkedAsInvalidated()
    }

    fun isWebtoonOrWebnovel(): Boolean {
        // Needs both the serial flag and the exact countUnit value shown; countUnit defaults to a
        // different value.
        return isSerial && countUnit == "\ud654"
    }

    // Property forms of the checks above, for callers that read them as properties
    val isGroupedOnDisplay: Boolean
        /**
         * The JvmName keeps each getter from clashing on the JVM with the function of the same
         * name.
         */
        @JvmName("groupedOnDisplayValue") get() = isGroupedOnDisplay()
    val isGroupedOnSearch: Boolean
        @JvmName("groupedOnSearchValue") get() = isGroupedOnSearch()
    val isMarkedAsInvalidated: Boolean
        @JvmName("markedAsInvalidatedValue") get() = isMarkedAsInvalidated()
    val isStreamingAvailable: Boolean
        @JvmName("streamingAvailableValue") get() = isStreamingAvailable()
    val isSyncAvailable: Boolean
        @JvmName("syncAvailableValue") get() = isSyncAvailable()
    val isWebtoonOrWebnovel: Boolean
        @JvmName("webtoonOrWebnovelValue") get() = isWebtoonOrWebnovel()
    val isExpired: Boolean
        /**
         * Always measured against the current time.
         */
        @JvmName("expiredValue") get() = isExpired(Date())

    /**
     * A download that stopped before the file was saved: the book is kept in the library once its
     * download starts, its file is not on the device, and no download task holds it now.
     */
    val isDownloadPaused: Boolean
        get() = !isLocal && !isDownloaded && !isSample && !isExpired() && DownloadManager.getTask(bookId) == null
}

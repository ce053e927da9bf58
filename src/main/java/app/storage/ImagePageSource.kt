/*
 * Gives a reader one image per page, taken from a directory of image files or from a stored image
 * set, along with each page's pixel size. loadData must run first. It records the book's DRM
 * fields and fills pageFiles, and for stream books also contentImages, and every other method
 * reads that state. loadPage reads and decrypts a page file, pairs the bytes with a size from
 * resolveSize and keeps the result in an LRU cache that it creates on first use. Sizes come from
 * contentImages for stream books; otherwise they come from a bounds-only decode, cached in
 * pageSizes by page index.
 */
package app.storage

import android.graphics.BitmapFactory
import android.util.SparseArray
import annotation.AnnotationDatabase
import archive.unzipTo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.StreamApi
import com.jalvinor.books.viewer.common.ImageFileFilter
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.reader.BookDataLoader
import com.jalvinor.books.viewer.reader.ReaderListener
import com.jalvinor.books.viewer.reader.bom.BomBookDataSource
import com.jalvinor.books.viewer.reader.bom.engine.NodeTag
import com.jalvinor.books.viewer.reader.pagecontent.PageContent
import com.jalvinor.books.viewer.reader.pagecontent.PageContentProvider
import com.jalvinor.books.viewer.reader.pagecontent.PageSize2
import crypto.CryptoUtils
import io.reactivex.rxjava3.core.Completable
import io.sentry.config.a_2
import java.io.File
import layout.TagNode
import java.util.Collections
import sorting.FileSortKey
import util.logError
import util.logException
import util.toHashString

class ImagePageSource : BookDataLoader, PageContentProvider {

    /**
     * True only when drmType is "stream"; resolveSize then reads sizes from contentImages and
     * never decodes bytes.
     */
    private var isStream = false

    /**
     * Assigned only for stream books with drmVersion 1.0, so reading it in any other case throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentImages: List<StreamApi.Image>

    /**
     * Together with drmType, this picks the decryption key in readDecryptedBytes; the default 0.0
     * matches none of the listed versions.
     */
    private var drmVersion: Double = 0.0
    private lateinit var drmType: String
    private lateinit var bookId: String

    /**
     * Created by loadPage on first cached request, with a budget of maxMemory / 16.
     */
    var pageCache: SizeTrackingLruCache? = null
    /**
     * List order is page order, so a page index is a position in this list.
     */
    private val pageFiles = ArrayList<File>()

    /** The page image files, one a page. */
    val pageFurl: List<File>
        get() = pageFiles
    /**
     * Keyed by page index; decodeSize fills it, and resolveSize returns entries from it.
     */
    private val pageSizes = SparseArray<PageSize2>()

    /**
     * Decodes only the image header, so no bitmap is allocated. Undecodable data leaves outWidth
     * or outHeight at -1; the method then returns false and stores nothing. An 800x1200 image is
     * stored as PageSize2(800f, 1200f).
     */
    private fun decodeSize(pageIndex: Int, data: ByteArray): Boolean {
        val bounds = BitmapFactory.Options().apply { this.inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        if (bounds.outWidth == -1 || bounds.outHeight == -1) {
            return false
        }
        pageSizes.append(pageIndex, PageSize2(bounds.outWidth.toFloat(), bounds.outHeight.toFloat()))
        return true
    }

    override fun getPageSize(pageIndex: Int): PageSize2? {
        // An index outside the list gives null, and runCatching turns any failure in resolveSize
        // into null instead of an exception.
        return if (pageIndex in 0..pageFiles.lastIndex) runCatching { resolveSize(pageIndex, null) }.getOrNull() else null
    }

    override fun getPage(pageIndex: Int): PageContent? {
        return this.loadPage(pageIndex, true)
    }

    override fun getPageCount(): Int {
        return pageFiles.size
    }

    /**
     * Stream books take their size from contentImages. Other books use the cached size, or decode
     * the bytes passed in (loadPage passes the bytes it already read, which avoids a second read),
     * or read the file. If decoding fails, the entry stays null and the !! below throws
     * NullPointerException.
     */
    private fun resolveSize(pageIndex: Int, data: ByteArray?): PageSize2 {
        if (isStream) {
            return PageSize2(contentImages[pageIndex].width, contentImages[pageIndex].height)
        }
        if (pageSizes[pageIndex] == null) {
            if (data != null) decodeSize(pageIndex, data)
            else {
                val file = pageFiles[pageIndex]
                try {
                    decodeSize(pageIndex, readDecryptedBytes(file))
                } catch (e: Exception) {
                    logException(e, ImagePageSource::class.java)
                }
            }
        }
        return pageSizes[pageIndex]!!
    }

    /**
     * The lock covers lazy cache creation and the get/put pair, so concurrent callers see one
     * cache and one entry per page.
     */
    @Synchronized
    fun loadPage(pageIndex: Int, caching: Boolean): BitmapDataSource? {
        if (pageIndex !in 0..pageFiles.lastIndex) {
            return null
        }

        var d: BitmapDataSource? = null
        if (caching) {
            if (pageCache == null) {
                pageCache = SizeTrackingLruCache(RidibooksApp.maxMemory / 16, 0)
            }
            d = pageCache!!.get(pageIndex) as BitmapDataSource?
        }
        if (d == null) {
            try {
                // If resolveSize throws, d stays null, the catch logs the error and the method
                // returns null.
                d = readDecryptedBytes(pageFiles[pageIndex]).let { bytes -> BitmapDataSource(resolveSize(pageIndex, bytes), bytes) }
                // Data of length 0 is returned but never cached.
                if (caching && d.rawDataLength != 0) {
                    pageCache!!.put(pageIndex, d)
                }
            } catch (e: Exception) {
                logError(ImagePageSource::class.java, "page(image) loading error", e)
            }
        }
        return d
    }

    /**
     * Returns 0 on success, or R.string.error_nofile when the directory has no image files.
     * Example: files a, b, c where b fails to decode and checkAbility is set give pageFiles [a,
     * c], with sizes at 0 and 1.
     */
    private fun addPageFiles(dir: File, checkAbility: Boolean): Int {
        val files = ImageFileFilter.listImageFiles(dir)
        if (files.isEmpty()) {
            return R.string.error_nofile
        }
        Collections.sort(files, FileSortKey(1))
        // When checkAbility is set, files that fail to decode are dropped. Sizes are keyed by the
        // position the file takes in pageFiles.
        files.forEach { file ->
            if (checkAbility) {
                val success = try {
                    // A thrown exception counts as a failed decode, so that file is dropped as
                    // well.
                    decodeSize(pageFiles.size, readDecryptedBytes(file))
                } catch (e: Exception) {
                    logException(e, ImagePageSource::class.java)
                    false
                }
                if (success) {
                    pageFiles += file
                }
            } else {
                pageFiles += file
            }
        }
        return 0
    }

    /**
     * Versions 2.5, 3.0 and 3.1 decrypt with a key cut from the app value. Stream books decrypt
     * with the first 16 characters of a SHA-1 hash of a string built from bookId. Other data is
     * returned unchanged. With any other drmVersion, drmType is read, so calling this before
     * loadData throws.
     */
    private fun readDecryptedBytes(file: File): ByteArray {
        val data = a_2.I(file)
        if (drmVersion in arrayOf(2.5, 3.0, 3.1)) {
            RidibooksApp.baseUrl
            return CryptoUtils.decrypt(ViewerUtils.getAppValue().substring(2, 18).toByteArray(), data)
        } else if (this.drmType == "stream") {
            return CryptoUtils.decrypt("stream${this.bookId.substring(0, this.bookId.length - 6)}${this.bookId}".toHashString("SHA-1").substring(0, 16).toByteArray(), data)
        }
        return data
    }

    /**
     * Returns 0 on success or a non-zero code. The first branch that matches wins, so a stream
     * book never takes the webtoon path. The starting code is returned when no branch assigns res,
     * for example a stream book whose drmVersion is not 1.0.
     */
    override fun loadData(book: Book, callback: ReaderListener?): Int {
        var res = 2132017196
        this.drmVersion = book.drmVersion
        this.drmType = book.drmType
        this.bookId = book.bookId

        this.isStream = this.drmType == "stream"
        if (this.isStream) {
            // load from image set
            if (this.drmVersion == 1.0) {
                FirebaseCrashlytics.getInstance().log("loadFromImageSet isDownloaded=${book.isDownloaded} downloadTask state=${DownloadManager.getTask(book.bookId)?.state}")
                res = kotlin.runCatching {
                    // The image set is loaded at most once per store and kept in imageSet; a null
                    // load trips the !!, and runCatching turns that into the failure code.
                    this.contentImages = ImageSetStore(book.bookId, book.savedPath!!, book.format).run {
                        (imageSet ?: loadImageSet().also { imageSet = it }!!).getImagesAll(isWebtoon)
                    }
                }.fold(
                    onSuccess = {
                        this.contentImages.forEach { image -> this@ImagePageSource.pageFiles += File("${book.savedPath}/images/${image.fileName}") }
                        0
                    },
                    onFailure = { e ->
                        e.also {
                            FirebaseCrashlytics.getInstance().recordException(it)
                        }
                        2132017203
                    }
                )
            }
        } else if (book.format == "webtoon") {
            val zipFile = book.comicZipFile
            val outputDir = File(book.savedPath!!)
            res = when {
                // An existing archive that fails to unzip gives a fixed error code; otherwise the
                // directory is scanned with decode checks, so unreadable images are skipped.
                zipFile.exists() && !zipFile.unzipTo(outputDir, true) -> 2132017214
                else -> this.addPageFiles(outputDir, true)
            }
        } else if (book.isLocal) {
            // Local books are scanned without decode checks, so an undecodable file still counts
            // as a page.
            res = this.addPageFiles(File(book.savedPath!!), false)
        } else if (book.format == "comic") {
            if (book.bomTextFile.exists()) {
                val annotationDatabase = AnnotationDatabase(book.bookId)
                val bomBookDataSource = BomBookDataSource()
                // A non-zero result means the old text file could not be loaded. The recent
                // location is reset to null before the file is removed (the transaction that
                // switched the annotations here is not in the sources).
                if (bomBookDataSource.loadData(book, null) != 0) {
                    // blockingAwait blocks the calling thread until the location is saved.
                    Completable.create(RecentLocationSaver(book, null)).blockingAwait()
                    annotationDatabase.close()
                    book.bomTextFile.delete()
                } else {
                    // Collects each IMG node's length in document order; findPageIndex matches
                    // locations against these values.
                    val imgIndex = ArrayList<Int>()
                    var node = bomBookDataSource.document.rootNode
                    while (node != null) {
                        if (node.tag == NodeTag.NODE_TAG_IMG) {
                            imgIndex += node.length
                        }
                        node = node.next as TagNode?
                    }
                    book.recentLocation?.let {
                        // The stored location is replaced with the page index computed by
                        // findPageIndex.
                        Completable.create(RecentLocationSaver(book, findPageIndex(it, imgIndex))).blockingAwait()
                    }
                    annotationDatabase.executeTransaction(AnnotationLocationUpdater(book, imgIndex))
                    annotationDatabase.close()
                    book.bomTextFile.delete()
                }
            }
            // Runs whether or not the text file existed, so pages always come from the saved
            // directory.
            res = addPageFiles(File(book.savedPath!!), false)
        }

        return res
    }

    /**
     * Example: with index [0, 10, 25], id "12" gives "1", while "-3" matches nothing and is
     * coerced from -1 to "0". A non-numeric id throws NumberFormatException.
     */
    companion object {
        // Index of the last image whose location is at or before the given location.
        fun findPageIndex(id: String, index: ArrayList<Int>) = id.toInt().let { pageId -> index.indexOfLast { it <= pageId }.coerceAtLeast(0).toString() }
    }

}

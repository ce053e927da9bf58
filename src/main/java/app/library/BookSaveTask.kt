/*
 * Realm transaction that records one locally imported book and makes its cover. It creates the
 * Book under bookId, links it to the search unit with id -1 and to the primary shelf, then builds
 * a cover from the first comic image, the epub cover file or the first PDF page. The cover is
 * written as PNG to the book's cover file, and cover failures are logged without aborting the
 * transaction.
 */
package app.library

import android.graphics.Bitmap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.ImageFileFilter
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.reader.epub.parser.EpubParser
import dimension.DimensionUtils
import importer.CoverGenerator
import importer.ExecutorHolder
import io.realm.Realm
import io.realm.kotlin.createObject
import io.realm.kotlin.where
import logging.CursorUtil
import reader.pdf.PdfBookReader
import sorting.FileSortKey
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min

internal class BookSaveTask(
    private val bookId: String,
    private val repository: LibraryRepository,
    private val title: String,
    private val author: String,
    private val format: String,
    private val fileSizeInBytes: Long,
    private val savedPath: String
) : Realm.Transaction {
    override fun execute(realm: Realm?) {
        val book = realm!!.createObject<Book>(bookId)
        book.title = title
        book.author = author
        book.format = format
        book.isLocal = true
        book.fileSizeInBytes = fileSizeInBytes
        book.drmType = "free"
        book.savedPath = savedPath
        // All local books share one search unit with id -1; when it is missing,
        // repository.prepareSearchUnit runs before the unit is created.
        val unit = realm.where<SearchBookUnit>().equalTo("id", -1).findFirst() ?: run {
            repository.prepareSearchUnit(realm)
            realm.createObject(SearchBookUnit::class.java, -1)
        }

        book.searchUnit = unit
        book.searchUnit!!.books.add(book)
        book.isDownloaded = true
        repository.getPrimaryShelfBooks2(realm).add(book)

        // Generate cover image
        if (!book.isLocal) {
            throw IllegalArgumentException("generate should be called only for local book.")
        }
        var bitmap: Bitmap? = null
        when (book.format) {
            "comic" -> {
                val images = ImageFileFilter.listImageFiles(File(book.savedPath!!))
                if (images.isNotEmpty()) {
                    // Images are sorted with FileSortKey and the first is decoded; a folder with
                    // no images leaves the book without a cover.
                    bitmap = CoverGenerator.decode(images.sortedWith(FileSortKey(1)).first())
                }
            }
            "epub" -> {
                try {
                    val coverFile = EpubParser.parse(book.epubExtractionDir).coverFile
                    if (coverFile != null) {
                        bitmap = CoverGenerator.decode(coverFile)
                    }
                } catch (e: Exception) {
                    // A parse or decode failure is only logged, so the epub is still saved, just
                    // without a cover.
                    CursorUtil.logException(e, CoverGenerator::class.java)
                }
            }
            "pdf" -> {
                val reader = PdfBookReader()
                // Only a load result of 0 with at least one page leads to rendering page 0.
                if (reader.loadData(book, null) == 0 && reader.pageCount >= 1) {
                    val page = reader.getPage(0)!!
                    val size = page.size
                    if (size.width != 0f && size.height != 0f) {
                        // The smaller ratio fits the page inside both cover limits while keeping
                        // its shape; e.g. limits 200 by 300 and a 400 by 400 page give min(0.5,
                        // 0.75) = 0.5, so a 200 by 200 bitmap.
                        val scale = min(CoverGenerator.maxCoverWidth / size.width, CoverGenerator.maxCoverHeight / size.height)
                        val width = size.width * scale
                        // Zero sizes are excluded above, but an infinite or NaN size can still
                        // make the width NaN; that case is recorded instead of rendered.
                        if (width.isNaN()) {
                            FirebaseCrashlytics.getInstance().recordException(
                                IllegalStateException("size.width=${size.width} size.height=${size.height} scale=$scale")
                            )
                        } else {
                            val bitmapWidth = DimensionUtils.round(width)
                            val bitmapHeight = DimensionUtils.round(size.height * scale)
                            bitmap = page.render(bitmapWidth, bitmapHeight, 0, 0, bitmapWidth, bitmapHeight, true)
                        }
                    }
                }
            }
        }

        if (bitmap != null) {
            try {
                val parentFile = book.coverImageFile.parentFile!!
                // mkdirs creates the cover's folder if it is absent, so FileOutputStream can open
                // the file.
                parentFile.mkdirs()
                val stream = FileOutputStream(book.coverImageFile)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.flush()
                stream.close()
            } catch (e: IOException) {
                // A write failure is logged and reported; the book record still commits, only
                // without a cover file.
                CursorUtil.logException(e, ExecutorHolder::class.java)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}

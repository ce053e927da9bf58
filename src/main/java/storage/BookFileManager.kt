package storage

import android.content.Context
import com.jalvinor.books.viewer.common.library.models.Book

/** Removes a book's cached files; the callback, if any, runs after the removal. */
object BookFileManager {
    /** Deletes the book's cached metadata folder. */
    @JvmStatic
    fun deleteBookMetadata(context: Context, book: Book, callback: (() -> Unit)?) {
        book.getMetadataDir(false).deleteRecursively()
        callback?.invoke()
    }

    /** Deletes the book's thumbnail file. */
    @JvmStatic
    fun deleteThum(context: Context, book: Book, callback: (() -> Unit)?) {
        book.thumbnailImageFile.delete()
        callback?.invoke()
    }
}

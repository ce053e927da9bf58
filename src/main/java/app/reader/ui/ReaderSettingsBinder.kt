package app.reader.ui

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.BookReaderSettings

/**
 * A settings panel that shows and edits the settings of a book.
 */
interface ReaderSettingsBinder {
    fun bindSettings(settings: BookReaderSettings, book: Book)

    fun bind(settings: BookReaderSettings, book: Book) = bindSettings(settings, book)
}

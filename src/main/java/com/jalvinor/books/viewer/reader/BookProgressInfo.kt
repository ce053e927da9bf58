package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.RidibooksApp
import java.io.File

class BookProgressInfo (book: Book) {

    val bookId = book.bookId
    /**
     * Only the five listed formats are accepted, and any other value makes construction throw
     * IllegalStateException.
     */
    val formatType = when(book.format) {
        "epub" -> "epub"
        "bom" -> "bom"
        "comic" -> "comic"
        "webtoon" -> "webtoon"
        "pdf" -> "pdf"
        else -> throw IllegalStateException("invalid book format")
    }
    /* 마지막 pull에 대한 기록을 저장하는 파일 */
    val metadataPositionFile = File(book.metadataDir, "last_pulled_reading_progress_position")

    /** The device the position is synced from. */
    val deviceId: String get() = RidibooksApp.deviceId

}

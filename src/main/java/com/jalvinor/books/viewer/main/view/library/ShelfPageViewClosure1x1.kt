/*
 * Matches two books only when they are equal and also share the same bookId.
 */
package com.jalvinor.books.viewer.main.view.library

import com.jalvinor.books.viewer.common.library.models.Book

internal object ShelfPageViewClosure1x1 : (Book, Book) -> Boolean {
    override fun invoke(firstItem: Book, book: Book): Boolean {
        return firstItem == book && firstItem.bookId == book.bookId
    }
}

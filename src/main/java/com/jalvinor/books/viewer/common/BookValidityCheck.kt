package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.common.library.models.Book

class BookValidityCheck(private val book: Book) : io.reactivex.rxjava3.core.e_2 {
    /**
     * Runs the book's validity check and discards the result.
     */
    override fun a(it: io.reactivex.rxjava3.core.c_2) {
        book.isValid()
    }
}

package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class BookValidityCheck(private val book: Book) : CompletableOnSubscribe {
    /**
     * Completes while the book is still a valid (not deleted, not closed) Realm object, and fails
     * otherwise.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        if (book.isValid()) {
            emitter.onComplete()
        } else {
            emitter.tryOnError(IllegalStateException("The book is no longer in the library"))
        }
    }
}

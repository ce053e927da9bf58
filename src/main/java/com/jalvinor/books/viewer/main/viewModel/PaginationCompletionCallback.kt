package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.BookIdHolder
import com.jalvinor.books.viewer.main.BookOpenRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.functions.Consumer

/**
 * One consumer for several streams; kind picks what the value is and what target must be:
 *   3: an error of a request whose completion (Boolean, Any?) -> Unit hears false
 *   4: a value handed on to the SingleEmitter target
 *   13: a BookIdHolder from the recent-book bar; the book is opened
 */
class PaginationCompletionCallback(private val target: Any?, private val kind: Int) : Consumer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any) {
        when (kind) {
            3 -> (target as (Boolean, Any?) -> Unit).invoke(false, null)
            4 -> (target as SingleEmitter<Any>).onSuccess(value!!)
            13 -> RxBus.post(BookOpenRequest((value as BookIdHolder).bookId, "recent_book_bar", null))
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}

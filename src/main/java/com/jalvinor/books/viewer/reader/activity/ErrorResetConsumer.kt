/*
 * On an error, clears the activity's seriesBookLoading flag; an input that is not a Throwable
 * makes the cast throw.
 */
package com.jalvinor.books.viewer.reader.activity

import io.reactivex.rxjava3.functions.Consumer as g_2

class ErrorResetConsumer(private val readerActivity: BaseReaderActivity) : g_2<Any> {

    override fun accept(obj: Any) {
        obj as Throwable
        readerActivity.seriesBookLoading = false
    }
}

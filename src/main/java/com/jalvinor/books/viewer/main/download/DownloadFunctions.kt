/*
 * Puts three unrelated functions behind one Function1 picked by downloadType: a factory for named
 * download threads, an error predicate, and a mapper from library item to book id.
 */
package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.api.LibraryApi
import retrofit2.HttpException
import kotlin.jvm.functions.Function1

class DownloadFunctions(val downloadType: Int) : Function1<Any?, Any> {

    override fun invoke(p0: Any?): Any {
        return when (downloadType) {
            DOWNLOAD_FROM_RUNNABLE -> Thread(p0 as Runnable, "Download thread")
            // Errors that are not HTTP errors also give true, because the as? cast yields null,
            // and null is not 401.
            RX_ERROR_PREDICATE -> {
                // false only for an HTTP 401 failure
                val isNot401 = ((p0 as Throwable) as? HttpException)?.code() != 401
                isNot401
            }
            else -> (p0 as LibraryApi.Items.Item).bookId
        }

    }

    companion object {
        const val DOWNLOAD_FROM_RUNNABLE = 0
        const val RX_ERROR_PREDICATE = 1
        const val DOWNLOAD_FROM_BOOK_ITEMS = 2
    }
}

/*
 * Takes book metadata and chooses how to open a series book: through login first, or directly.
 * Either path ends by clearing the activity's seriesBookLoading flag.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.Intent
import android.os.Bundle
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.bridge.DeferredAction
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.common.activity.LoginActivity
import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.functions.Consumer as g_2
import v1.b_2

class MetadataLoginConsumer(private val readerActivity: BaseReaderActivity, private val bookId: String, private val readerExtras: Bundle, private val from: String, private val searchType: Book.SeriesBookSearchType, private val includeSeries: Boolean, private val seriesBookFrom: Book.SeriesBookFrom) : g_2<Any> {

    override fun accept(obj: Any) {
        val metadata = obj as BookApi.Metadata
        // Login is skipped only when the buy or rent price is zero and the book is not
        // adults-only. Example: a free adults-only book still needs login.
        val isLoginRequired = ((metadata.priceInfo?.buy?.price == 0 ||
                metadata.priceInfo?.rent?.price == 0) && !metadata.property.isAdultsOnly).not()
        if (isLoginRequired) {
            Intent(readerActivity, LoginActivity::class.java).run {
                // The deferred action keeps every open parameter so the book can be opened after
                // login; it is stored in readerBridge right after the login screen starts.
                val deferredAction = DeferredAction(readerActivity, bookId, readerExtras, from, searchType, includeSeries, seriesBookFrom)
                readerActivity.startActivity(this)
                readerActivity.readerBridge = deferredAction
            }
        } else {
            // The direct path opens the book through openSeriesBook with the same search settings
            // that the login path defers.
            val bookOpener = BookOpener(readerActivity, b_2.b(readerActivity), bookId, followSeries = true, extras = readerExtras)
            BaseReaderActivity.openSeriesBook(bookOpener, readerActivity, from, searchType, includeSeries, seriesBookFrom)
        }
        readerActivity.seriesBookLoading = false
    }
}

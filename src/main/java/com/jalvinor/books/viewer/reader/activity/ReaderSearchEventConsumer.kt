/*
 * Takes a sticky SeriesOpenRequest, removes it from the bus before acting on it, then has the
 * activity navigate to the requested series book with the request's type and source, passing true.
 */
package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.SeriesOpenRequest
import functions.ValueConsumer

internal class ReaderSearchEventConsumer(private val activity: BaseReaderActivity) : ValueConsumer<Any?> {
    override fun accept(o: Any?) {
        o as SeriesOpenRequest
        RxBus.removeSticky(o)
        activity.navigateToSeriesBook(o.bookId, o.seriesOpenBookType, true, o.seriesBookFrom)
    }
}

/*
 * Handles reader search events. A query stores its bundle on the activity and records its keyword
 * there. A text result switches to mode 3 and jumps the EPUB view to the hit. Every event is then
 * reposted on RxBus.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.SearchEvent
import com.jalvinor.books.viewer.reader.SearchQueryEvent
import com.jalvinor.books.viewer.reader.TextSearchResultEvent
import com.jalvinor.books.viewer.reader.activity.ReaderActivityHelper
import functions.ValueConsumer

class SearchEventConsumer(@JvmField val parent: EPubReaderActivity) : ValueConsumer<Any?> {

    override fun accept(value: Any?) {
        val event = value as SearchEvent
        if (event is SearchQueryEvent) {
            parent.lastSearchExtras = event.bundle
            // The bundle just stored on parent is the object updated here, so lastSearchExtras
            // carries the keyword; a null bundle throws.
            event.bundle!!.putString("last_search_keyword", event.keyword)
        } else if (event is TextSearchResultEvent) {
            ReaderActivityHelper.changeMode(parent, 3)
            val location = event.result.location as EPubTextSearchResultActivity.SearchResultLocation

            parent.getEpubView().reset()
            // The target passed to moveTo is the range prefixed with "S_".
            parent.getEpubView().moveTo(location.spineIndex, "S_" + location.range)
        }
        RxBus.post(event)
    }
}

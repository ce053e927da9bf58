/*
 * Applies bus events to the reader by the kind fixed at construction: kind 0 shows the bookmark
 * state in the menu and layout, kind 1 turns a sticky request into a new highlight, kind 2 resets
 * the content offset after a layout refresh, and any other kind handles search events and posts
 * them again.
 */
package com.jalvinor.books.viewer.reader.bom

import android.text.TextUtils
import androidx.core.os.BundleCompat
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.LayoutRefreshEvent
import com.jalvinor.books.viewer.reader.SearchEvent
import com.jalvinor.books.viewer.reader.SearchQueryEvent
import com.jalvinor.books.viewer.reader.TextSearchResultEvent
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.bom.engine.BomLocation
import com.jalvinor.books.viewer.reader.bom.engine.NodeRange
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import com.jalvinor.books.rxbus.RxBus
import functions.ValueConsumer
import util.DimensionUtils

class BomRxEventHandler(val activity: BomReaderActivity, val kind: Int) : ValueConsumer<Any> {
    override fun accept(o: Any) {
        when (kind) {
            0 -> {
                val hasBookmark = o as Boolean
                activity.updateMenuIcon(hasBookmark)
                activity.readerLayout.setBookmarkVisible(ReaderLayout.Bookmark.RIGHT, hasBookmark)
            }
            1 -> {
                val request = o as ActivityRequest
                // The sticky request is handled once; a reader opened later does not replay it.
                RxBus.removeSticky(request)
                val args = request.extras

                // A missing type defaults to "highlight"; a highlight is added only when the type
                // is not "bookmark", no existing highlight index is passed and the request does
                // not ask to finish.
                args.getString("type", "highlight")?.let { type ->
                    val index = BundleCompat.getSerializable(args, "highlight_index", HighlightManager.Index::class.java)
                    if (type != "bookmark" && index == null && !request.shouldFinish) {
                        val range = BundleCompat.getSerializable(
                            args,
                            "range",
                            NodeRange::class.java
                        )
                        // The color is whatever highlight setting is current when the request
                        // arrives.
                        val color = activity.bookControl.annotationManager.getCurrentHighlightSetting().color
                        activity.bookControl.addHighlight(range!!, request.action, color)
                        // TextUtils.isEmpty is true for both a null and an empty action.
                        activity.showSaveToast(TextUtils.isEmpty(request.action))
                    }
                }
            }
            2 -> {
                o as LayoutRefreshEvent
                // toInt drops the fraction of leftOffset, e.g. 12.8 becomes 12, while the vertical
                // offset is 5 units from getPixelSize, rounded.
                activity.readerLayout.setContentOffset(
                    activity.bookControl.leftOffset.toInt(),
                    DimensionUtils.round(ViewUtils2.getPixelSize(activity, 5))
                )
            }
            else -> {
                val result = o as SearchEvent
                if (result is SearchQueryEvent) {
                    // The keyword is kept as the fallback for a later result when no
                    // SearchQueryEvent can be peeked from the bus.
                    activity.lastSearchKeyword = result.keyword
                } else if (result is TextSearchResultEvent) {
                    BaseReaderActivity.hideToolbarWithMode(activity, 3)
                    val keyword = RxBus.peekReplayEvent<SearchQueryEvent>(SearchQueryEvent::class.java)?.keyword
                        ?: activity.lastSearchKeyword
                    val searchLocation = result.result.location as BomLocation
                    val pageIndex = activity.bookControl.pageLocations.findPageByLocation(searchLocation)
                    // A location outside the known pages only seeds currentLocation when none is
                    // set; for a found page, pushHistory is called before goToPage changes the
                    // page.
                    if (pageIndex == -1) {
                        if (activity.bookControl.currentLocation == null) {
                            activity.bookControl.currentLocation = searchLocation
                        }
                    } else {
                        activity.bookControl.pushHistory()
                        activity.bookControl.goToPage(pageIndex)
                    }

                    // Keyword and pending location are set on both paths.
                    activity.bookControl.currentLocationText = keyword
                    activity.bookControl.pendingLocation = searchLocation
                }
                // Every search event, of any subclass, is posted back to the bus after handling.
                RxBus.post(result)
            }
        }
    }
}

/*
 * Routes navigation events by the eventType given at construction. Type 0 moves to the page that
 * holds a BomLocation. If no page matches yet, it parks the location as pending instead. Type 1
 * opens search results for the selected text and hides the selection. Any other type shows the
 * right bookmark when a RawLocation falls on the current page.
 */
package com.jalvinor.books.viewer.reader.bom

import com.jalvinor.books.viewer.reader.LocationEvent
import com.jalvinor.books.viewer.reader.LocationHolder
import com.jalvinor.books.viewer.reader.ReaderEvents
import com.jalvinor.books.viewer.reader.bom.engine.BomLocation
import com.jalvinor.books.viewer.reader.bom.engine.RawLocation
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import io.reactivex.rxjava3.functions.Consumer as g_2

class BomNavigationConsumer(private val activity: BomReaderActivity, private val eventType: Int) : g_2<Any> {
  override fun accept(data: Any) {
    when (eventType) {
      0 -> {
        data as LocationHolder<*>
        activity.hideToolbarWithMode(3)
        val bbBomLocation = data.location as BomLocation
        val control = activity.bookControl
        val page = control.pageLocations.findPageByLocation(bbBomLocation)
        if (page == -1) {
          // Not paginated yet: keep only the first requested location
          if (control.pendingLocation == null) {
            control.pendingLocation = bbBomLocation
          }
        } else {
          // pushHistory runs before goToPage, while currentPage is still the page being left.
          control.pushHistory()
          control.goToPage(page)
        }
      }

      1 -> {
        data as ReaderEvents.Search
        activity.openSearchResults(activity.selectionController.selectedText())
        activity.selectionController.hideSelection()
      }

      else -> {
        data as LocationEvent
        activity.bookControl.let {
          val page = it.pageLocations.findPageByLocation(data.location as RawLocation)
          if (page == activity.bookControl.currentPage) {
            val bookmark = ReaderLayout.Bookmark.RIGHT
            // The event's enabled flag decides whether the bookmark appears with animation. The
            // same flag is then passed to onBookmarkShown.
            val animate = data.enabled
            activity.showBookmark(bookmark, animate)
            activity.onBookmarkShown(animate)
          }
        }
      }
    }
  }
}

/*
 * Logs at most one swipe event per drag of a recommendation row. A drag start stores the row's
 * horizontal offset in the section view. Scrolling compares the current offset with it and clears
 * it after posting, so later scrolls in the same drag are ignored.
 */
package com.jalvinor.books.viewer.reader.lastpage.view

import androidx.recyclerview.widget.RecyclerView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.RecommendationApi.RecommendationSection
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.dpToPx
import kotlin.math.abs

class RecommendationScrollListener(
    private val sectionView: RecommendationSectionView,
    private val section: RecommendationSection
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
            sectionView.lastScrollOffset = sectionView.binding.recyclerView.computeHorizontalScrollOffset()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val currentScrollOffset = sectionView.binding.recyclerView.computeHorizontalScrollOffset()
        // Null means no drag has started or this drag was already logged.
        sectionView.lastScrollOffset?.let { lastScrollOffset ->
            val diffScrollOffset = abs(lastScrollOffset - currentScrollOffset)
            // Log a swipe once the drag has moved more than 85dp
            if (diffScrollOffset > sectionView.dpToPx(85)) {
                RxBus.post(
                    AnalyticsEvents.LogEvent.ViewrEventFactory.swipeRecommendList(
                        sectionView.screenName, section.title, sectionView.bookId
                    )
                )
                sectionView.lastScrollOffset = null
            }
        }
    }
}

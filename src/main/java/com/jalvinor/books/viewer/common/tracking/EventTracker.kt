package com.jalvinor.books.viewer.common.tracking

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

/** Sends the reader setting changes to analytics. */
object EventTracker {
    /** The reader's color theme changed to [theme]. */
    @JvmStatic
    fun trackColorTheme(theme: Int) {
        RxBus.post(AnalyticsEvents.LogEvent.ReaderEventFactory.changeViewerTheme(theme))
    }

    /** The keys that turn pages changed; [modes] is their bit set. */
    @JvmStatic
    fun trackPagingKeyModes(modes: Int) {
        RxBus.post(AnalyticsEvents.SetUserProperty("paging_key_modes", modes.toString()))
    }
}

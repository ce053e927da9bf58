package com.jalvinor.books.viewer.bridge

import com.braze.Braze
import com.jalvinor.books.viewer.ViewerUtils

/**
 * Analytics work tied to the app leaving the foreground.
 */
object AnalyticsManager {
    /**
     * Sends the analytics data Braze still holds, before the process may be stopped in the
     * background.
     */
    fun applicationWillEnterBackground() {
        Braze.getInstance(ViewerUtils.getInstance()).requestImmediateDataFlush()
    }
}

/*
 * Logs an analytics event when run: it copies the activity's analytics parameters and adds the
 * current spine index and the given node and word indexes.
 */
package com.jalvinor.books.viewer.reader.tts

import analytics.Analytics

class IndexNavigationTracker(
    val tracker: TTSControl,
    val nodeIndex: Int,
    val wordIndex: Int,
    val direction: Int
) : Runnable {
    override fun run() {
        // A direction of 0 logs index_go_forward; any other value, negative or positive, logs
        // index_go_back.
        if (direction == 0) {
            tracker.activity.let {
                // toMutableMap builds a new map, so the extra keys never reach the activity's own
                // parameters.
                val map = it.analyticsParams.toMutableMap()
                map["spineIndex"] = it.readerController().currentSpineIndex()
                map["nodeIndex"] = nodeIndex
                map["wordIndex"] = wordIndex
                Analytics.logEvent(it.bookId2, "index_go_forward", map)
            }
        } else {
            tracker.activity.let {
                val map = it.analyticsParams.toMutableMap()
                map["spineIndex"] = it.readerController().currentSpineIndex()
                map["nodeIndex"] = nodeIndex
                map["wordIndex"] = wordIndex
                Analytics.logEvent(it.bookId2, "index_go_back", map)
            }
        }
    }
}

package com.jalvinor.books.viewer.common.util

import android.os.SystemClock

/** Tells a first back press from a second one that follows within [interval] milliseconds. */
class BackPressDetector(private val interval: Long = 2000L) {
    var onFirstPress: () -> Unit = {}
    var onSecondPress: () -> Unit = {}
    private var lastPressedAt = 0L

    fun onBackPressed() {
        val now = SystemClock.elapsedRealtime()
        if (lastPressedAt != 0L && now - lastPressedAt <= interval) {
            lastPressedAt = 0L
            onSecondPress()
        } else {
            lastPressedAt = now
            onFirstPress()
        }
    }
}

package com.jalvinor.books.viewer.common.util

import com.jalvinor.books.viewer.bridge.OrientationType

/**
 * Screen size, orientation and insets; isLaidOut records whether the values come from a laid-out
 * view.
 */
data class ScreenInfo(
    val screenOrientation: OrientationType,
    val width: Float,
    val height: Float,
    val insets: ViewMetrics,
    val isLaidOut: Boolean
)

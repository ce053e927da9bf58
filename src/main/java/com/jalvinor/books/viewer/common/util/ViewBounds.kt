package com.jalvinor.books.viewer.common.util

/** A view's place in its window, in dp. */
data class ViewBounds(val left: Float, val top: Float, val width: Float, val height: Float)

typealias ScreenInfo2 = ScreenInfo

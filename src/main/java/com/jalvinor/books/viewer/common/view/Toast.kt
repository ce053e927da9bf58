package com.jalvinor.books.viewer.common.view

/** Where the app's toast messages appear. */
object Toast {
    enum class Position { TOP, CENTER, BOTTOM }
}

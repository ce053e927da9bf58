package com.jalvinor.books.viewer.common

/** State of the reader screens the rest of the app asks about. */
object ViewerState {
    /** A reader is in the foreground (between its resume and pause). */
    @JvmStatic
    var isReaderActive: Boolean = false
}

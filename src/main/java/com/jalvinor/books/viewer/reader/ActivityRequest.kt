package com.jalvinor.books.viewer.reader

import android.os.Bundle

class ActivityRequest(val action: String?, val extras: Bundle, val shouldFinish: Boolean) {
    /** Requests that only change the reading notes' title bar. */
    object Action {
        const val EMPTY_TITLEBAR = "empty_titlebar"
        const val NO_TITLE = "no_title"
    }
}

package com.jalvinor.books.viewer.bridge.util

import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import java.lang.ref.WeakReference

class WindowViews(val window: Window) {
    var statusBarLayout: LinearLayout? = null
    var statusBarText: TextView? = null

    companion object {
        /**
         * Weak so a cached instance never keeps its window alive; get() returns null once
         * collected.
         */
        var cachedWindowRef = WeakReference<WindowViews>(null)

    }
}

package com.jalvinor.books.viewer.bridge.util

import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.lang.ref.WeakReference

class WindowViews(val window: Window) {
    var statusBarLayout: LinearLayout? = (window.decorView as? ViewGroup)?.findViewWithTag<LinearLayout>(STATUS_BAR_TAG)
    var statusBarText: TextView? = statusBarLayout?.getChildAt(0) as? TextView

    /**
     * Shows the text in a bar along the top of the window; null or empty text removes the bar.
     */
    fun update(text: String?) {
        val decorView = window.decorView as? ViewGroup ?: return
        if (text.isNullOrEmpty()) {
            statusBarLayout?.let { decorView.removeView(it) }
            statusBarLayout = null
            statusBarText = null
            return
        }
        val label = statusBarText ?: TextView(window.context).also { textView ->
            statusBarText = textView
            statusBarLayout = LinearLayout(window.context).apply {
                tag = STATUS_BAR_TAG
                gravity = Gravity.CENTER
                addView(textView)
                decorView.addView(
                    this,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
                )
            }
        }
        label.text = text
    }

    companion object {
        private const val STATUS_BAR_TAG = "WindowViews.statusBar"

        /**
         * Weak so a cached instance never keeps its window alive; get() returns null once
         * collected.
         */
        var cachedWindowRef = WeakReference<WindowViews>(null)

        /** The views of this window, kept for the last window asked for; null without a decor view group. */
        fun getInstance(window: Window): WindowViews? {
            cachedWindowRef.get()?.takeIf { it.window === window }?.let { return it }
            if (window.decorView !is ViewGroup) return null
            return WindowViews(window).also { cachedWindowRef = WeakReference(it) }
        }
    }
}

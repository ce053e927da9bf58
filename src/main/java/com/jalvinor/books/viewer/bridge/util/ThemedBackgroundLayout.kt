package com.jalvinor.books.viewer.bridge.util

import android.view.View
import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.reader.ViewUtils2

/**
 * Themed container that runs [pendingAction] once its window becomes visible
 * (->onWindowVisibilityChanged)
 */
class ThemedBackgroundLayout(context: ThemedReactContext) : FrameLayout(context, null, 0, ThemeStyles.getThemeStyleRes(context)) {

    internal var pendingAction: DeferredCallback? = null

    // 2130970854 is the theme attribute holding the background color
    val backgroundColor: Int = ViewUtils2.getColor(ViewUtils2.resolveAttr(2130970854, this), this)

    init {
        setBackgroundColor(backgroundColor)
    }

    /**
     * The pending action runs at most once, on the first change to visible, and is then cleared.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            // Only VISIBLE triggers it; INVISIBLE or GONE leave the action waiting.
            pendingAction?.invoke()
            pendingAction = null
        }
    }
}

/*
 * Each call replaces this view's insets listener with one that sets the chosen margins to the
 * system bar sizes. The new values overwrite any existing margins rather than adding to them; for
 * example, a 63px status bar sets topMargin to 63.
 */
package com.pspdfkit.ui.toolbar

import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams

/**
 * Applies the system bar insets as margins on the chosen sides of the view.
 */
fun View.applyWindowInsets(
        left: Boolean = false,
        top: Boolean = false,
        right: Boolean = false,
        bottom: Boolean = false
) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view: View, insets: WindowInsetsCompat ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            if (left) this.leftMargin = bars.left
            if (top) this.topMargin = bars.top
            if (right) this.rightMargin = bars.right
            if (bottom) this.bottomMargin = bars.bottom
        }
        // Consuming the insets keeps them from being dispatched further to the view's children.
        WindowInsetsCompat.CONSUMED
    }
}

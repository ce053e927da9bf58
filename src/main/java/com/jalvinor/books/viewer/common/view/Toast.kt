/*
 * Maps each toast position to Android gravity flags, centring horizontally at the top and bottom
 * edges.
 */
package com.jalvinor.books.viewer.common.view

import android.view.Gravity

/** Where the app's toast messages appear. */
object Toast {
    enum class Position(val gravity: Int) {
        TOP(Gravity.TOP or Gravity.CENTER_HORIZONTAL),
        CENTER(Gravity.CENTER),
        BOTTOM(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL),
    }
}

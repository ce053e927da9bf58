package com.jalvinor.books.viewer.reader

import android.view.View

/**
 * Watches the pen's gestures on the reader's content view. Without a pen SDK on the device no pen
 * gesture is reported, so the reader runs on touch alone.
 */
class SpenGestureDetector(val view: View)

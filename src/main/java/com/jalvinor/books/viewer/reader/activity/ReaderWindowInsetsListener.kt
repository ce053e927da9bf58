package com.jalvinor.books.viewer.reader.activity

import android.view.View
import android.view.WindowInsets

/** Lays the reader out again whenever the window insets change. */
class ReaderWindowInsetsListener(private val activity: BaseReaderActivity) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        activity.applyInsets(insets)
        return insets
    }
}

package com.jalvinor.books.helper.view

import android.widget.Toast

object ToastUtils {
    private var current: Toast? = null

    /** Shows the toast in place of the one shown before; null shows nothing. */
    @JvmStatic
    fun show(toast: Toast?) {
        if (toast == null) return
        current?.cancel()
        current = toast
        toast.show()
    }
}

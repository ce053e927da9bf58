package com.jalvinor.books.helper.view

import android.app.Dialog

object ProgressDialogHelper {
    /** Dismisses the dialog if it is showing; a window that is already gone is ignored. */
    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog == null || !dialog.isShowing) return
        try {
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // the window was already detached
        }
    }
}

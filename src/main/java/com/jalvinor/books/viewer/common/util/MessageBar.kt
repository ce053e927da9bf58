package com.jalvinor.books.viewer.common.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

/** Short messages: a snack bar over the anchor view, or a toast without one. */
object MessageBar {
    private const val TOAST_MILLIS = 2000L

    /** Shows the message; [onHidden] runs once it is gone. */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, message: String, anchorView: View? = null, onHidden: (() -> Any?)? = null) {
        if (anchorView != null) {
            Snackbar.make(anchorView, message, Snackbar.LENGTH_SHORT)
                .addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                        onHidden?.invoke()
                    }
                })
                .show()
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            onHidden?.let { Handler(Looper.getMainLooper()).postDelayed({ it() }, TOAST_MILLIS) }
        }
    }
}

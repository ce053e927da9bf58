/*
 * Runnable for the sign-up activity that either shows its text as a bottom toast or opens it as a
 * url in a browser.
 */
package com.jalvinor.books.viewer.common.activity

import app.viewer.zoom.ToastMessage
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.view.Toast

// Mode 0 shows the message as a toast, mode 1 opens the message as a url in the browser.
class ToastRunnable : Runnable {

    val mode: Int
    val activity: SignUpActivity
    val message: String

    /**
     * Parameter order alone picks the variant: activity first gives the browser mode, message
     * first gives the toast mode.
     */
    constructor(activity: SignUpActivity, message: String) {
        mode = 1
        this.activity = activity
        this.message = message
    }

    constructor(message: String, activity: SignUpActivity) {
        mode = 0
        this.message = message
        this.activity = activity
    }

    override fun run() {
        when (mode) {
            0 -> {
                val toast = ToastMessage()
                toast.text = message
                toast.setPosition(Toast.Position.BOTTOM)
                toast.show(activity)
            }
            else -> ViewerUtils.getInstance()
                .openBrowser(activity, message, "")
        }
    }
}

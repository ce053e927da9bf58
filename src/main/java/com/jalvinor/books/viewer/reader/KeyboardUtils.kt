package com.jalvinor.books.viewer.reader

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import io.reactivex.rxjava3.exceptions.Exceptions

/**
 * The soft keyboard, log lines and the fatal-error check, as their callers name them. The
 * object is also the event that asks a reader to handle a key press.
 */
object KeyboardUtils {
    private const val TAG = "KeyboardUtils"

    private fun inputMethodManager(view: View) =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Focuses the view and opens the keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        inputMethodManager(view).showSoftInput(view, 0)
    }

    fun showSoftInput(flags: Int, view: View) {
        inputMethodManager(view).showSoftInput(view, flags)
    }

    /** Closes the keyboard of the view's window; flags as for hideSoftInputFromWindow. */
    fun hideKeyboard(flags: Int, view: View) {
        inputMethodManager(view).hideSoftInputFromWindow(view.windowToken, flags)
    }

    fun hideSoftInput(flags: Int, view: View) = hideKeyboard(flags, view)

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String, error: Throwable) {
        Log.e(tag, message, error)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }

    /** Rethrows the errors that no caller may swallow (virtual machine and linkage errors). */
    fun throwIfFatal(error: Throwable) = Exceptions.throwIfFatal(error)
}

package com.jalvinor.books.helper.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object InputMethodUtils {
    private fun manager(view: View) = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Focuses the view and asks for the soft keyboard; false when the keyboard could not be shown. */
    @JvmStatic
    fun showSoftInput(view: View): Boolean {
        view.requestFocus()
        return manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboard(view: View) {
        showSoftInput(view)
    }

    @JvmStatic
    @JvmOverloads
    fun hideKeyboard(view: View, flags: Int = 0): Boolean = manager(view).hideSoftInputFromWindow(view.windowToken, flags)

    @JvmStatic
    fun hideSoftInput(view: View): Boolean = hideKeyboard(view)
}

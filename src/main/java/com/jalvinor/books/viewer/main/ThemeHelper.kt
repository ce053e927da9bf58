package com.jalvinor.books.viewer.main

import android.content.Context

/** The saved app theme's style, under the names the account and book-opener screens use. */
object ThemeHelper {
    @JvmStatic
    fun getSavedTheme(context: Context): Int = context.getThemeStyleRes()

    @JvmStatic
    fun getTheme(context: Context): Int = context.getThemeStyleRes()
}

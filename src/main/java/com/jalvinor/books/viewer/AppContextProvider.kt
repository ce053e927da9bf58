package com.jalvinor.books.viewer

import android.content.Context

/** Hands the application context to code that has no other way to reach it. */
object AppContextProvider {
    @JvmStatic
    fun getContext(): Context = RidibooksApp.instance.applicationContext
}

package com.jalvinor.books.viewer.common

import android.app.Activity

/** What the offerwall asks of the app: each call asks the user to sign in. */
interface ViewerHelper {
    fun requestLogin(from: String)

    fun launch(activity: Activity)

    fun startActivity(activity: Activity)

    fun open(activity: Activity)
}

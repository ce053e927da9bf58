/*
 * Opens a WebViewFragment on the main thread for the "url" string in each message's data, using a
 * weakly held activity.
 */
package com.jalvinor.books.viewer.common.fragment

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.fragment.app.FragmentActivity

import java.lang.ref.WeakReference

class UrlHandler(activity: FragmentActivity) : Handler(Looper.getMainLooper()) {
  val activityRef: WeakReference<FragmentActivity>

  init {
    activityRef = WeakReference<FragmentActivity>(activity)
  }

  override fun handleMessage(msg: Message) {
    // If the activity has been collected, or the url is null or empty, the message is dropped.
    val activity: Activity? = activityRef.get()
    if (activity == null) {
      return
    }
    val url = msg.data.getString("url")
    if (!url.isNullOrEmpty()) {
      WebViewFragment.open(activity, url)
    }
  }
}

package com.jalvinor.books.viewer.common

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/** Small helpers on activities. */
object ActivityUtils {
    /**
     * Shows the activity's action bar with [title] and [subtitle] and an up button; a click on the
     * up button goes to [onNavigationClick] (or finishes the activity when it is null).
     */
    @JvmStatic
    fun setupActionBar(activity: AppCompatActivity, title: CharSequence?, subtitle: CharSequence?, onNavigationClick: View.OnClickListener?) {
        val actionBar = activity.supportActionBar ?: return
        actionBar.title = title
        actionBar.subtitle = subtitle
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowTitleEnabled(title != null)
        findToolbar(activity.window?.decorView)
            ?.setNavigationOnClickListener(onNavigationClick ?: View.OnClickListener { activity.finish() })
    }

    private fun findToolbar(view: View?): Toolbar? = when (view) {
        is Toolbar -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findToolbar(view.getChildAt(it)) }
        else -> null
    }

    /** The window's display has a cutout (notch); false before Android 9 or before attach. */
    @JvmStatic
    fun hasDisplayCutout(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        return activity.window?.decorView?.rootWindowInsets?.displayCutout != null
    }

    /** A short description of the activity for logs: class, identity, task and state. */
    @JvmStatic
    fun describe(activity: Activity): String =
        "${activity.javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(activity))}" +
            "(task=${activity.taskId}, finishing=${activity.isFinishing}, destroyed=${activity.isDestroyed})"
}

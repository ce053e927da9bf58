package com.jalvinor.books.viewer.common

import android.app.Activity

object ActivityTransitions {
    /** The animations of the activity's next transition. */
    fun overrideTransition(activity: Activity, enterAnim: Int, exitAnim: Int) {
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(enterAnim, exitAnim)
    }
}

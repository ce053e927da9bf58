/*
 * On process resume, runs the helper's pending callback once and clears it, so later resumes skip
 * it until a new one is set.
 */
package com.jalvinor.books.viewer.common

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ProcessResumeObserver(val adultHelper: AdultHelper) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        adultHelper.run {
            processResumeCallback?.invoke()
            processResumeCallback = null
        }
    }
}

/*
 * Chains launch-screen steps when an animation ends: mode 0 removes the fragment, mode 1 waits for
 * the hide event with step 2, and any other mode with step 3; the other callbacks do nothing.
 */
package com.jalvinor.books.viewer.main.fragment

import android.animation.Animator

class LaunchScreenAnimatorListener(val fragment: LaunchScreenFragment, val mode: Int) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        // Do nothing
    }

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> fragment.removeFragment()
            1 -> fragment.subscribeHideEvent(LaunchScreenHideAction(fragment, 2))
            else -> fragment.subscribeHideEvent(LaunchScreenHideAction(fragment, 3))
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Do nothing
    }

    override fun onAnimationStart(animation: Animator) {
        // Do nothing
    }
}

package com.jalvinor.books.viewer.main.fragment

/**
 * What the launch screen does when it is told to hide: fade out, or go at once.
 */
class LaunchScreenHideAction(val fragment: LaunchScreenFragment, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            REMOVE -> fragment.removeFragment()
            else -> fragment.fadeOut()
        }
    }

    companion object {
        const val REMOVE = 0
        const val FADE_OUT = 2
    }
}

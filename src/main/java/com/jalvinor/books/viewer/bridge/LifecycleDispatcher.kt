/*
 * Routes React host lifecycle callbacks to a target chosen by kind. On destroy, kind 0 clears the
 * analytics module's dispatch-listener flag and kind 1 cleans up the library view manager.
 */
package com.jalvinor.books.viewer.bridge

import com.facebook.react.bridge.LifecycleEventListener
import com.jalvinor.books.viewer.bridge.view.RNLibraryViewManager
import java.lang.ref.WeakReference

/**
 * target must match kind: the analytics module for 0, the view manager for 1, a WeakReference
 * otherwise, or the casts throw ClassCastException.
 */
class LifecycleDispatcher(
    val target: Any,
    val kind: Int,
) : LifecycleEventListener {
    override fun onHostResume() {
        when (kind) {
            0 -> Unit
            1 -> Unit
            else -> (target as WeakReference<*>).get()
        }
    }

    override fun onHostPause() {
        when (kind) {
            0 -> Unit
            1 -> Unit
            else -> (target as WeakReference<*>).get()
        }
    }

    override fun onHostDestroy() {
        when (kind) {
            0 -> (target as RNAnalyticsManagerModule).isDispatchListenerAdded = false
            1 -> (target as RNLibraryViewManager).cleanup()
            else -> (target as WeakReference<*>).get()
        }
    }

    private fun noOpOnResume() {}

    private fun noOpOnPause() {}

    private fun noOpOnDestroy() {}

    private fun noOp() {}
}

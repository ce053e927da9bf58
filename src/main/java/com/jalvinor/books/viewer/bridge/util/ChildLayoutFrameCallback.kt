/*
 * Keeps the container's children filling the container, with a top inset, on every frame while the
 * activity and fragment are alive. Each frame it stops if the activity is finishing or destroyed
 * or the fragment is not added. Otherwise it measures each child to exactly the container's
 * measured size, pads its top by getStatusBarHeight(), lays it out at the origin and sets its
 * background. It then notifies global layout listeners and re-posts itself for the next frame.
 */
package com.jalvinor.books.viewer.bridge.util

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import com.facebook.react.bridge.ReactApplicationContext
import com.jalvinor.books.viewer.bridge.view.RNLibraryViewManager
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.reader.ViewUtils2

class ChildLayoutFrameCallback(
    private val reactContext: ReactApplicationContext,
    private val fragment: LibraryFragment,
    rnLibraryViewManager: RNLibraryViewManager,
    private val container: ViewGroup
) : Choreographer.FrameCallback {

    override fun doFrame(frameTimeNanos: Long) {
        // Returning here skips the re-post at the end, so this is the only way the per-frame loop
        // stops.
        if (reactContext.currentActivity
                ?.let { it.isFinishing || it.isDestroyed } == true || fragment.isAdded.not()
        ) return

        // Read once per frame, so every child gets the same top padding.
        val i = getStatusBarHeight()
        container.children.forEach { child ->
            child.measure(
                View.MeasureSpec.makeMeasureSpec(
                    container.measuredWidth,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    container.measuredHeight,
                    View.MeasureSpec.EXACTLY
                )
            )
            child.setPadding(0, i, 0, 0)
            child.layout(0, 0, child.measuredWidth, child.measuredHeight)
            child.requestLayout()
            // Theme attribute resolved to a color resource
            child.setBackgroundColor(child.context.getColor(ViewUtils2.getResolvedColorRes(2130970717, child.context)))
        }
        // Fires global layout listeners by hand, since the layout above was done outside a normal
        // layout pass.
        container.viewTreeObserver.dispatchOnGlobalLayout()
        // Re-posting makes the callback run again on every frame until the guard at the top fails.
        Choreographer.getInstance().postFrameCallback(this)
    }
}

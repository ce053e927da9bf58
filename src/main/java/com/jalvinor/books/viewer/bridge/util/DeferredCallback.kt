/*
 * Defines parameterless callbacks that are stored and run later, for example as
 * ThemedBackgroundLayout's pendingAction once its window is visible. DeferredCallback1 registers
 * an activity listener and starts an activity for a result. DeferredCallback2 swaps a
 * LibraryFragment into a container with a fade and, after commit, posts a frame callback.
 * DeferredCallback3 closes a dialog, then starts adult verification.
 */
package com.jalvinor.books.viewer.bridge.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.jalvinor.books.viewer.bridge.view.RNLibraryViewManager
import com.jalvinor.books.viewer.common.AdultHelper
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import kotlin.jvm.internal.Ref

internal typealias DeferredCallback = () -> Unit

internal class DeferredCallback1(
        val reactContext: ReactApplicationContext,
        val listenerRef: Ref.ObjectRef<ActivityEventListener?>,
        val activity: Activity,
        val intent: Intent,
        val requestCode: Int
) : () -> Unit {
    override fun invoke() {
        val listener = listenerRef.element
        // The listener is registered before the activity starts so that the result cannot arrive
        // ahead of it.
        reactContext.addActivityEventListener(listener)
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (error: Exception) {
            // If the start throws, no result will come, so the listener is removed again and the
            // error goes no further.
            reactContext.removeActivityEventListener(listenerRef.element)
        }
    }
}

internal class DeferredCallback2(
        val layout: ThemedBackgroundLayout,
        val containerId: Int,
        val viewManager: RNLibraryViewManager,
        val reactContext: ReactApplicationContext,
        val fragment: LibraryFragment
) : () -> Unit {

    override fun invoke() {
        // The parent of the view with containerId takes the layout's background and goes to the
        // frame callback; with no such view, or a parent that isn't a ViewGroup, nothing happens.
        val container = layout.findViewById<View>(containerId)?.parent as? ViewGroup
        container?.let {
            container.setBackgroundColor(layout.backgroundColor)
            val fm = ReactBridgeUtils.getFragmentManager(viewManager, reactContext)
            fm?.beginTransaction()?.apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

                // The container id as a string also serves as the fragment tag.
                replace(containerId, fragment, containerId.toString())

                // Runs once the transaction has been committed
                runOnCommit {
                    Choreographer.getInstance().postFrameCallback(ChildLayoutFrameCallback(reactContext, fragment, viewManager, container))
                }

                // Committing after the state is saved does not throw here, but the change can be
                // lost if the activity is restored.
                commitAllowingStateLoss()
            }
        }
    }
}

internal class DeferredCallback3(
        val dialog: RidiDialog,
        val adultHelper: AdultHelper,
        val context: Context,
        val requestCode: Int,
        val onVerified: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        // onVerified is handed straight to verify, which receives the request code as well.
        dialog.dismiss()
        adultHelper.verify(context, requestCode, onVerified)
    }
}

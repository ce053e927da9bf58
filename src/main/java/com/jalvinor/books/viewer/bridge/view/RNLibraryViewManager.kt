/*
 * Hosts a LibraryFragment inside each React Native "RNLibraryView" layout. The "attach" command
 * creates one fragment per root view and schedules it through DeferredCallback2. cleanup removes
 * fragments, either for one dropped view or for all of them.
 */
package com.jalvinor.books.viewer.bridge.view

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.bridge.LifecycleDispatcher
import com.jalvinor.books.viewer.bridge.util.DeferredCallback2
import com.jalvinor.books.viewer.bridge.util.ThemedBackgroundLayout
import com.jalvinor.books.viewer.bridge.util.getFragmentManager
import com.jalvinor.books.viewer.common.identityString
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.main.fragment.LibraryFragment

class RNLibraryViewManager(val context: ReactApplicationContext) : ViewGroupManager<ThemedBackgroundLayout>() {
    /**
     * Keyed by the React root view id, with at most one fragment per root.
     */
    private var libraryFragments = mutableMapOf<Int, LibraryFragment>()

    init {
        // Registers a lifecycle listener on the React context, so this manager hears host
        // lifecycle events.
        LifecycleDispatcher(this, 1).also { context.addLifecycleEventListener(it) }
    }

    override fun getName(): String = "RNLibraryView"

    @SuppressLint("ResourceType")
    override fun createViewInstance(reactContext: ThemedReactContext): ThemedBackgroundLayout =
            ThemedBackgroundLayout(reactContext)

    override fun onDropViewInstance(view: ThemedBackgroundLayout) {
        super.onDropViewInstance(view)
        cleanup(view)
    }

    /**
     * receiveCommand parses the command string as an Int, so "attach" arrives as "1".
     */
    override fun getCommandsMap(): MutableMap<String, Int> = mutableMapOf("attach" to 1)

    override fun receiveCommand(root: ThemedBackgroundLayout, commandId: String, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // Every command carries at least one argument, the id of the view the fragment goes in (the
        // layout holds its own background colour); a null args throws here.
        val containerId = args!!.getInt(0)
        when (commandId.toInt()) {
            1 -> {
                // A repeated attach for the same root is ignored.
                if (!libraryFragments.containsKey(root.id)) {
                    val libraryFragment = LibraryFragment()
                    val updateFragmentCallback = DeferredCallback2(root, containerId, this, context, libraryFragment)
                    // A visible layout runs the callback after 10 ms. Otherwise the callback is
                    // stored on the layout as its pendingAction.
                    if (root.windowVisibility == View.VISIBLE) {
                        root.postDelayed(updateFragmentCallback, 10L)
                    } else {
                        root.pendingAction = updateFragmentCallback
                    }
                    // The fragment is recorded straight away, before it is attached, so later
                    // attach commands are still skipped.
                    libraryFragments[root.id] = libraryFragment
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun receiveCommand(root: ThemedBackgroundLayout, commandId: Int, args: ReadableArray?) {}

    /**
     * A null view removes every tracked fragment.
     */
    internal fun cleanup(view: ThemedBackgroundLayout? = null) {
        // filter builds a new map, so removing entries from libraryFragments inside forEach is
        // allowed.
        libraryFragments.filter { view == null || it.key == view.id }.forEach {
            // The fragment is removed only while MainActivity is current. Otherwise a non-fatal
            // exception is recorded, but the entry is still dropped from the map.
            if (context.currentActivity is MainActivity) {
                if (it.value.isAdded) {
                    getFragmentManager(context)?.beginTransaction()?.run {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        remove(it.value)
                        // Allowing state loss stops the commit from throwing after the activity
                        // state has been saved.
                        commitAllowingStateLoss()
                    }
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Attempted to remove LibraryFragment from ${context.currentActivity.identityString()}"))
            }
            libraryFragments.remove(it.key)
        }
    }
}

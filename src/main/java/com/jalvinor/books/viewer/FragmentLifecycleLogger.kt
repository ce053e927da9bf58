/*
 * Writes each fragment lifecycle callback as a Crashlytics breadcrumb of the form "event :
 * identity". As an object it is one shared instance that can be registered on many fragment
 * managers at once. It therefore keeps no per-fragment state and identifies fragments only through
 * identityString.
 */
package com.jalvinor.books.viewer

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.identityString

object FragmentLifecycleLogger : FragmentManager.FragmentLifecycleCallbacks() {
    /**
     * Fetched once, when the object is first used, and reused for every fragment.
     */
    val crashlytics = FirebaseCrashlytics.getInstance()

    fun logFragmentEvent(fragment: Fragment, event: String) {
        crashlytics.log("$event : ${fragment.identityString()}")
    }

    override fun onFragmentActivityCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
        logFragmentEvent(fragment, "onFragmentActivityCreated")
    }

    /**
     * Breadcrumbs appear in the order the fragment manager delivers callbacks, so a fragment's
     * trail runs from attached through destroyed and detached.
     */
    override fun onFragmentAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
        logFragmentEvent(fragment, "onFragmentAttached")
    }

    override fun onFragmentCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
        logFragmentEvent(fragment, "onFragmentCreated")
    }

    override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
        logFragmentEvent(fragment, "onFragmentDestroyed")
    }

    override fun onFragmentDetached(fm: FragmentManager, fragment: Fragment) {
        logFragmentEvent(fragment, "onFragmentDetached")
    }

    override fun onFragmentPaused(fm: FragmentManager, fragment: Fragment) {
        logFragmentEvent(fragment, "onFragmentPaused")
    }

    override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
        logFragmentEvent(fragment, "onFragmentResumed")
    }

    override fun onFragmentStarted(fm: FragmentManager, fragment: Fragment) {
        logFragmentEvent(fragment, "onFragmentStarted")
    }

    override fun onFragmentStopped(fm: FragmentManager, fragment: Fragment) {
        logFragmentEvent(fragment, "onFragmentStopped")
    }

    /**
     * The created view is not logged; only the fragment's identity and the event name are.
     */
    override fun onFragmentViewCreated(
        fm: FragmentManager,
        fragment: Fragment,
        v: View,
        savedInstanceState: Bundle?
    ) {
        logFragmentEvent(fragment, "onFragmentViewCreated")
    }

    /**
     * The view can be torn down while the fragment itself stays created, so this line may appear
     * without a following onFragmentDestroyed.
     */
    override fun onFragmentViewDestroyed(fm: FragmentManager, fragment: Fragment) {
        logFragmentEvent(fragment, "onFragmentViewDestroyed")
    }

}

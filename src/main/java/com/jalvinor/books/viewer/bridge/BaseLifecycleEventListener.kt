package com.jalvinor.books.viewer.bridge

import com.facebook.react.bridge.LifecycleEventListener

/**
 * A host lifecycle listener that ignores the events it has no body for.
 */
open class BaseLifecycleEventListener : LifecycleEventListener {
    override fun onHostResume() {}

    override fun onHostPause() {}

    override fun onHostDestroy() {}
}

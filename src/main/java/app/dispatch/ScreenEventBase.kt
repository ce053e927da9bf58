/*
 * Base for events that carry a context, a react tag and an event dispatcher. An instance is built
 * either from a React context and view tag, or from a HighlightList with a DefaultHandler as its
 * dispatcher and reactTag left at 0.
 */
package app.dispatch

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper

abstract class ScreenEventBase {
    @JvmField
    val eventDispatcher: Any

    @JvmField
    val context: Any?

    @JvmField
    var reactTag: Int = 0

    constructor(reactContext: ReactContext, reactTag: Int) : super() {
        this.context = reactContext
        this.reactTag = reactTag
        val observabilityPrototype = UIManagerHelper.getEventDispatcherForReactTag(reactContext, reactTag)
        // Fails fast instead of keeping a null dispatcher, so eventDispatcher is never null.
        if (observabilityPrototype == null) {
            throw IllegalStateException(
                ("[RNScreens] Nullish event dispatcher for view with tag: $reactTag").toString(),
            )
        }
        this.eventDispatcher = observabilityPrototype
    }

    constructor(i: HighlightList?) : super() {
        this.context = i
        this.eventDispatcher = DefaultHandler()
    }
}

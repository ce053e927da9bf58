package com.jalvinor.books.viewer.main

import com.facebook.react.bridge.WritableMap
import com.jalvinor.books.viewer.bridge.util.BridgeEvent
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils

/** Back was pressed on the main screen; the front end decides what it closes. */
class BackPressedEvent : BridgeEvent {
    override val eventName: String = "backPressed"
    override val params: WritableMap? get() = null
}

/** The main screen came to the foreground again. */
class ActivityResumedEvent : BridgeEvent {
    override val eventName: String = "activityResumed"
    override val params: WritableMap? get() = null
}

/** The app came back from the background. */
class AppForegroundEvent : BridgeEvent {
    override val eventName: String = "appForeground"
    override val params: WritableMap? get() = null
}

/** The screen's configuration (size, orientation, night mode) changed. */
class ConfigurationChangedEvent(val orientation: Int, val isDarkTheme: Boolean) : BridgeEvent {
    override val eventName: String = "configurationChanged"
    override val params: WritableMap?
        get() = ReactBridgeUtils.pairsToWritableMap("orientation" to orientation, "isDarkTheme" to isDarkTheme)
}

/** The app was opened with a link. */
class DeepLinkEvent(val url: String) : BridgeEvent {
    override val eventName: String = "deepLink"
    override val params: WritableMap? get() = ReactBridgeUtils.pairsToWritableMap("url" to url)
}

/** The tab that is already shown was tapped again. */
class TabReselectedEvent(val route: String) : BridgeEvent {
    override val eventName: String = "tabReselected"
    override val params: WritableMap? get() = ReactBridgeUtils.pairsToWritableMap("route" to route)
}

class MultiWindowModeChangedEvent(val isInMultiWindowMode: Boolean) : BridgeEvent {
    override val eventName: String = "multiWindowModeChanged"
    override val params: WritableMap?
        get() = ReactBridgeUtils.pairsToWritableMap("isInMultiWindowMode" to isInMultiWindowMode)
}

class KeyboardVisibilityChangedEvent(val isVisible: Boolean) : BridgeEvent {
    override val eventName: String = "keyboardVisibilityChanged"
    override val params: WritableMap? get() = ReactBridgeUtils.pairsToWritableMap("isVisible" to isVisible)
}

/** The layout of the screen changed, so the front end measures again. */
class LayoutChangedEvent : BridgeEvent {
    override val eventName: String = "layoutChanged"
    override val params: WritableMap? get() = null
}

/** Asks the front end to go back one screen. */
class GoBackEvent

/** Asks the library list to scroll to its top. */
class ScrollToTopEvent

/** Something on the main screen changed that the library module follows. */
class MainScreenEvent

/** Asks the front end to show the given route. */
class NavigateEvent(val route: String)

/** The library turned out empty. */
class EmptyStateEvent

/** Asks for a check of a newer app version; the main screen takes it ([MainMarkerX]). */
typealias CheckForAppUpdateEvent = MainMarkerX

/** Asks the front end for the attribution tool's parameters. */
class AttributionToolParamsRequest

/** The attribution tool's parameters, as the front end sent them. */
class AttributionToolParams(val params: String)

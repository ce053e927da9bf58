package com.jalvinor.books.viewer.common

import com.facebook.react.bridge.WritableMap
import com.jalvinor.books.viewer.bridge.util.BridgeEvent
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils

/** The signed-in account changed (signed in, out, or another account). */
class BridgeEventAccountChanged

/** The account or its sign-in changed; [isLoginStateChanged] when the user signed in or out. */
class AccountEvent(val isLoginStateChanged: Boolean)

/** The front end's notice that the user signed in or out. */
class LoginStateChangedEvent(val isLoggedIn: Boolean) : BridgeEvent {
    override val eventName: String = "loginStateChanged"
    override val params: WritableMap? get() = ReactBridgeUtils.pairsToWritableMap("isLoggedIn" to isLoggedIn)
}

class OnlyViewingDownloadedBooksChangedEvent

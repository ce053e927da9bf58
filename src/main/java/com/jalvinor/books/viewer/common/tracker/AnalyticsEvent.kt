package com.jalvinor.books.viewer.common.tracker

import com.facebook.react.bridge.WritableArray
import com.jalvinor.books.viewer.bridge.util.toWritableArray

/**
 * An analytics event for the front end: the method it calls there, named after the event's class
 * ("LogSignUp" -> "logSignUp"), and the arguments.
 */
abstract class AnalyticsEvent {
    val methodName: String get() = javaClass.simpleName.replaceFirstChar { it.lowercaseChar() }

    open val args: WritableArray get() = arrayOf<Any?>().toWritableArray()
}

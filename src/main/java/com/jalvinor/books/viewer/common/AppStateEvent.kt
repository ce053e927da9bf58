/*
 * Gives IntentHolder a second name for app state events.
 */
package com.jalvinor.books.viewer.common

typealias AppStateEvent = IntentHolder

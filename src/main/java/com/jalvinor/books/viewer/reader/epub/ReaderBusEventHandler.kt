/*
 * Handles four bus reactions by kind (redrawing pages, recreating the activity, clearing the
 * selection, and a style change for any other kind), and also acts as a bus filter through test.
 * Each kind casts the event to its expected type, so a mismatched pairing fails at the cast.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.CurrentLocationEvent
import com.jalvinor.books.viewer.reader.ClearSelectionEvent
import com.jalvinor.books.viewer.reader.RecreateEvent
import com.jalvinor.books.viewer.reader.RedrawEvent
import com.jalvinor.books.viewer.reader.StyleChangedEvent
import com.jalvinor.books.viewer.reader.TtsStateEvent
import app.callbacks.TypoSettingsFragment
import functions.Consumer
import functions.Predicate

class ReaderBusEventHandler(
    @JvmField val kind: Int,
    @JvmField val activity: EPubReaderActivity
) : Consumer<Any?>, Predicate<Any?> {
    override fun accept(event: Any?) {
        when (kind) {
            0 -> {
                event as RedrawEvent
                activity.redrawPages(true)
            }
            1 -> {
                event as RecreateEvent
                activity.recreate()
            }
            2 -> {
                event as ClearSelectionEvent
                activity.selection.clear()
            }
            else -> {
                event as StyleChangedEvent
                // As with a layout change, the settings check precedes closeCurrentFragment. After
                // the fragment is closed, refreshContent runs, rather than the full reloadContent.
                if (activity.currentFragment?.javaClass == TypoSettingsFragment::class.java) {
                    activity.reopenTypoSettings = true
                }
                activity.closeCurrentFragment()
                activity.refreshContent()
            }
        }
    }
    override fun test(event: Any?): Boolean {
        return when (kind) {
            // kind 4 lets a speech-state event through while it is the reader's state (on or off);
            // every other kind filters location events to a loaded page.
            4 -> {
                event as TtsStateEvent
                event.enabled == activity.isTtsMode
            }
            else -> {
                event as CurrentLocationEvent
                // The cast only checks the event type; the event's contents are ignored and only
                // whether a page is loaded decides.
                activity.isPageLoaded()
            }
        }
    }
}

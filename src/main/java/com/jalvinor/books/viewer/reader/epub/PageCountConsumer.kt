/*
 * Gives the toolbar, and the TTS panel when TTS is on, a page maximum of count minus one, so 10
 * pages give 9. It then refreshes the layout if no page is loaded and pulls remote progress when
 * the progress panel is VISIBLE (0).
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.PageCountUpdatedEvent
import functions.ValueConsumer

class PageCountConsumer(@JvmField val parent: EPubReaderActivity) : ValueConsumer<Any?> {

    override fun accept(value: Any?) {
        value as PageCountUpdatedEvent
        val pageMax = parent.getEpubView().getPageCount() - 1
        parent.getToolbar().setPageMax(pageMax, false)
        if (parent.ttsEnabled) {
            requireNotNull(parent.ttsControlPanel).setPageMax(pageMax)
        }
        if (!parent.getEpubView().pageLoaded) {
            parent.getReaderLayout().update(parent.getEpubView())
        }
        if (parent.getProgressPanel().getVisibility() == 0) {
            parent.pullRemoteProgress()
        }
    }
}

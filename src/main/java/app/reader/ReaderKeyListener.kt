/*
 * Routes key presses for three reader screens through one PagingKeyHandler subclass. Kind 0 treats
 * the host as the page-content reader, kind 1 as the Bom reader, and any other value as the EPUB
 * reader. Each branch first handles the cases its screen needs itself, such as scroll-mode
 * stepping, a showing last-page view or TTS mode. The remaining keys go to the base handler's
 * handleKeyEvent. Returning true marks a key as consumed, while false leaves it to the rest of the
 * system.
 */
package app.reader

import android.view.KeyEvent
import input.BaseKeyHandler
import com.jalvinor.books.viewer.reader.PagingKeyHandler
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity

/**
 * Paging key handler with reader-specific behaviour, selected by [kind].
 */
class ReaderKeyListener(
    val host: BaseReaderActivity,
    val kind: Int,
) : PagingKeyHandler(host) {

    /**
     * Reads the host setting on each call, so a change takes effect without recreating the
     * listener.
     */
    override fun volumeKeysEnabled(): Boolean = host.settings.isVolumeKeyPagingEnabled

    override fun handleKeyEvent(event: KeyEvent): Boolean {
        when (kind) {
            // Without a reader view no key is handled here. Outside scroll mode, the base handler
            // decides.
            0 -> {
                val reader = host as PageContentReaderActivity
                if (reader.hasReaderView()) {
                    if (reader.pageContentView.isScrollMode) {
                        // This is integer division. A 2000-pixel view gives a step of 100, and any
                        // height under 20 gives 0, so the keys are still consumed but nothing
                        // scrolls.
                        val step = reader.pageContentView.height / 20
                        // Only ACTION_DOWN scrolls, and the matching key-up events fall through to
                        // return false below. Volume up counts only when volume paging is enabled,
                        // while a previous key always counts.
                        if (event.action == KeyEvent.ACTION_DOWN &&
                            (activity.settings.isVolumeKeyPagingEnabled && event.keyCode == KeyEvent.KEYCODE_VOLUME_UP
                                || BaseKeyHandler.isPreviousKey(event.keyCode))) {
                            reader.pageContentView.scrollByOffset(-step)
                            return true
                        }
                        if (event.action == KeyEvent.ACTION_DOWN &&
                            (activity.settings.isVolumeKeyPagingEnabled && event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                                || BaseKeyHandler.isNextKey(event.keyCode))) {
                            reader.pageContentView.scrollByOffset(step)
                            return true
                        }
                        // Key codes 92 and 93 jump fifteen steps, for example 1500 pixels when the
                        // step is 100.
                        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == 92) {
                            reader.pageContentView.scrollByOffset(-step * 15)
                            return true
                        }
                        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == 93) {
                            reader.pageContentView.scrollByOffset(step * 15)
                            return true
                        }
                        return false
                    } else {
                        return super.handleKeyEvent(event)
                    }
                }
                return false
            }
            1 -> {
                // While the last-page view is attached to a parent, a previous key hides it and is
                // consumed. A next key is left unconsumed and never reaches the base handler.
                val reader = host as BomReaderActivity
                val lastPageView = reader.lastPageView
                if (lastPageView != null && lastPageView.parent != null) {
                    reader.pageController
                    if (isPreviousPageKey(event, reader.settings.pagingKeyMode)) {
                        reader.hideLastPageView()
                        return true
                    }
                    if (isNextPageKey(event, reader.settings.pagingKeyMode)) {
                        return false
                    }
                }
                // Outside TTS mode every remaining key goes to the base handler; with TTS on,
                // nothing is consumed here.
                if (!reader.ttsEnabled) {
                    reader.bookControl
                    return super.handleKeyEvent(event)
                }
                return false
            }
            else -> {
                val reader = host as EPubReaderActivity
                // Any paging key, whether pressed or released, first turns off auto paging and
                // stops an active auto scroller, even if a later step consumes nothing.
                if (isPreviousPageKey(event, reader.settings.pagingKeyMode) ||
                    isNextPageKey(event, reader.settings.pagingKeyMode)) {
                    reader.autoPagingEnabled = false
                    val autoScroller = reader.autoScroller
                    if (autoScroller != null && autoScroller.isScrolling) {
                        autoScroller.setActive(false)
                    }
                    // In TTS mode volume keys are returned unhandled. Every other paging key moves
                    // TTS forward on a next key and back otherwise, and it is consumed even when
                    // no controller exists.
                    if (reader.ttsEnabled) {
                        if (event.keyCode in intArrayOf(
                                KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN
                            )) {
                            return false
                        }
                        val ttsController = reader.ttsController
                        if (ttsController != null) {
                            ttsController.navigate(isNextPageKey(event, reader.settings.pagingKeyMode))
                        }
                        return true
                    }
                    // in scroll mode the volume keys scroll the web view instead of turning pages
                    if (reader.isContentReady() && reader.getViewerConfig().preferences.isEpubScrollModeEnabled) {
                        // This mapping applies only once content is ready. It sends a single DPAD
                        // key-down to the inner web view, and key-up events fall through.
                        if (event.action == KeyEvent.ACTION_DOWN &&
                            event.keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            reader.webView.webView.dispatchKeyEvent(
                                KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)
                            )
                            return true
                        }
                        if (event.action == KeyEvent.ACTION_DOWN &&
                            event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            reader.webView.webView.dispatchKeyEvent(
                                KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
                            )
                            return true
                        }
                    }
                }

                // The last-page view is handled only outside scroll mode, using the same rule as
                // kind 1: a previous key hides it and a next key passes.
                val lastPageView = reader.lastPageView
                if (lastPageView != null && lastPageView.parent != null &&
                    !reader.getViewerConfig().preferences.isEpubScrollModeEnabled) {
                    if (isPreviousPageKey(event, reader.settings.pagingKeyMode)) {
                        reader.hideLastPageView()
                        return true
                    }
                    if (isNextPageKey(event, reader.settings.pagingKeyMode)) {
                        return false
                    }
                }
                // TTS mode or scroll mode leaves any remaining key unconsumed; only paged, non-TTS
                // reading reaches the base handler.
                return if (reader.ttsEnabled || reader.getViewerConfig().preferences.isEpubScrollModeEnabled) false else super.handleKeyEvent(event)
            }
        }
    }
}

/*
 * Reacts to reader bus events for an EPUB activity, with the kind value picking both the filter
 * test and the handler that runs. Bookmark events move the navigator to a spine and href,
 * deferring the move when the spine is not loaded yet. TTS events stop or pause speech, and a
 * launch event unloads the current book and recreates the activity. Each branch casts the event to
 * the type it expects, so an instance must only be subscribed to events of the matching type.
 */
package com.jalvinor.books.viewer.reader.epub

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.BookIdHolder22
import com.jalvinor.books.viewer.reader.BookmarkChangedEvent
import com.jalvinor.books.viewer.reader.PageChangedEvent
import com.jalvinor.books.viewer.reader.ReaderLaunchParams
import com.jalvinor.books.viewer.reader.ReaderNoticeEvent
import com.jalvinor.books.viewer.reader.TtsLifecycleEvent
import com.jalvinor.books.viewer.reader.TtsPauseEvent
import com.jalvinor.books.viewer.reader.viewModel.BookDataState

// Handles one reader event for the activity; kind selects which one.
class EpubEventConsumerA(@JvmField val kind: Int, @JvmField val activity: EPubReaderActivity) : io.reactivex.rxjava3.functions.Predicate<Any>, io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(event: Any) {
        when (kind) {
            2 -> {
                val bookmarkEvent = event as BookmarkChangedEvent
                activity.getNavigator().resetForReLayout()
                val href = bookmarkEvent.href
                val spineIndex = bookmarkEvent.spineIndex
                // A bookmark with an href targets a spot inside the spine; without one the spine
                // is opened at its start, position 0.
                if (href != null) {
                    val navigator = activity.getNavigator()
                    val loadedSpine = navigator.findLoadedSpine(spineIndex)
                    val pendingSpine = navigator.pendingSpine
                    if (pendingSpine == null && loadedSpine == null) {
                        // Only an index below numSpines is stored as pending; a larger index falls
                        // through to the direct load path below.
                        val dataSource = navigator.dataSource
                        // The spine is not loaded yet: remember it and move there once loaded
                        if (spineIndex < dataSource.numSpines) {
                            navigator.pendingSpine = dataSource.getSpine(spineIndex)
                            navigator.pendingHref = href
                            return
                        }
                    }
                    navigator.pendingHref = href
                    // Example: spine 5 with nothing loaded gives -1 != 5, so the pending spine is
                    // loaded; if spine 5 is already loaded, only a page-change event is posted so
                    // listeners refresh.
                    if ((loadedSpine?.index ?: -1) != spineIndex) {
                        navigator.loadPendingSpine()
                    } else {
                        RxBus.post(PageChangedEvent())
                    }
                } else {
                    activity.getNavigator().moveTo(0f, spineIndex)
                }
            }
            3 -> {
                event as TtsLifecycleEvent
                val ttsControl = activity.ttsControl
                if (ttsControl != null) {
                    ttsControl.readerActivity.setTtsStopped(true)
                    ttsControl.currentSentence = null
                }
            }
            4 -> {
                event as TtsPauseEvent
                activity.ttsControl!!.updatePlayback(false)
            }
            else -> {
                val params = event as ReaderLaunchParams
                FirebaseCrashlytics.getInstance()
                        .log("ReaderEvents.RequestOpenSeriesBook -> viewModel.unloadBookDataSource")
                activity.prepareForReload()
                activity.cachedItems.clear()
                val viewModel = activity.getViewModel()
                viewModel.bookDataSource = null
                val state = BookDataState.UNLOADED
                viewModel.setBookDataState(state, "")
                viewModel.bookDataStateObservable.emit(state)
                activity.clearReaderState()
                // The new book id, origin and extras are written to the activity's intent before
                // recreate, so the recreated activity opens the requested book.
                activity.intent.putExtra("book_id", params.bookId)
                activity.intent.putExtra("open_book_from", params.from)
                activity.intent.putExtras(params.readerExtras)
                activity.recreate()
            }
        }
    }

    override fun test(event: Any) = when (kind) {
        // Kind 0 passes only events for the book this activity has open; any other kind passes
        // notices while the activity is not finishing.
        0 -> event.let { it as BookIdHolder22 }.bookId == activity.bookId2
        else -> {
            event as ReaderNoticeEvent;
            !activity.isFinishing
        }
    }
}

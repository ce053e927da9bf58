package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.Events.IntentEvent as NewIntentEvent
import com.jalvinor.books.viewer.common.fragment.ActionCallback
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.HighlightRequest
import com.jalvinor.books.viewer.reader.ReaderLinkEvent
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate

/**
 * The reader's bus subscriptions, by kind (see BaseReaderActivity.commonSubscribeToRxBus): kind 1
 * lets a bookmark change through, 3 takes a login change, 0 a new intent, 2 a link to open.
 */
class ReaderBusObserver(private val activity: BaseReaderActivity, private val kind: Int) : Consumer<Any>, Predicate<Any> {
    override fun test(event: Any): Boolean = !activity.isFinishing

    override fun accept(event: Any) {
        when (kind) {
            0 -> activity.handleNewIntentEvent(event as NewIntentEvent)
            2 -> activity.handleUri((event as ReaderLinkEvent).uri)
            else -> {
                activity.isRemoteSyncReady = AuthManager.instance.isLoggedIn()
                activity.refreshSyncState()
            }
        }
    }
}

/**
 * Kind 0 is the checkout overlay's close callback; 3 lets a login change through once a book is
 * loaded; 2 takes a bookmark change, 1 a refresh request.
 */
class ReaderBusHandler(private val activity: BaseReaderActivity, private val kind: Int) :
    Consumer<Any>, Predicate<Any>, ActionCallback {
    override fun onAction() {
        activity.closeOverlayFragment()
    }

    override fun test(event: Any): Boolean = activity.isBookLoaded()

    override fun accept(event: Any) {
        when (kind) {
            2 -> activity.invalidateOptionsMenu()
            else -> activity.onRefresh()
        }
    }
}

/**
 * Kinds 3 and 1 let annotation changes and table-of-contents entries through while a book is loaded; 0 applies
 * a theme change; any other kind refreshes the reader.
 */
class ReaderEventHandler(private val activity: BaseReaderActivity, private val kind: Int) : Consumer<Any>, Predicate<Any> {
    override fun test(event: Any): Boolean = when (kind) {
        else -> activity.isBookLoaded()
    }

    override fun accept(event: Any) {
        when (kind) {
            0 -> activity.recreate()
            else -> activity.refreshReader()
        }
    }
}

/**
 * Kind 3 applies changed reader settings, 1 a highlight request; kind 2 lets the last page event
 * through once the book is loaded.
 */
class ReaderBusConsumer(private val activity: BaseReaderActivity, private val kind: Int) : Consumer<Any>, Predicate<Any> {
    override fun test(event: Any): Boolean = activity.isBookLoaded()

    override fun accept(event: Any) {
        when (kind) {
            1 -> {
                val request = event as HighlightRequest
                activity.syncController?.getState()?.changeColor(request.annotation, request.color)
            }
            else -> activity.updateInfoDisplay()
        }
    }
}

/**
 * Kinds 3 and 0 let purchase and reload events through while the reader is open; kind 1 takes an
 * activity request, any other kind a memo event.
 */
class ReaderBusListener(private val activity: BaseReaderActivity, private val kind: Int) : Consumer<Any>, Predicate<Any> {
    override fun test(event: Any): Boolean = !activity.isFinishing

    override fun accept(event: Any) {
        when (kind) {
            1 -> if ((event as ActivityRequest).shouldFinish) activity.finish()
            else -> activity.refreshReader()
        }
    }
}

/**
 * Kinds 3 and 0 reload the reader after a purchase or reload request, 1 after a scroll request;
 * kind 2 closes an open overlay.
 */
class ReaderBusSubscriber(private val activity: BaseReaderActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(event: Any) {
        when (kind) {
            2 -> activity.closeOverlayFragment()
            else -> activity.refreshReader()
        }
    }
}

/** Shows the last page when the reader reaches it. */
class ReaderBusReceiver(private val activity: BaseReaderActivity) : Consumer<Any> {
    override fun accept(event: Any) {
        activity.showLastPage()
    }
}

/** Lets every series book event through. */
class ReaderBusPredicate private constructor() : Predicate<Any> {
    override fun test(event: Any): Boolean = true

    companion object {
        @JvmField
        val INSTANCE = ReaderBusPredicate()
    }
}

/** The small stream functions a reader's subscriptions share. */
object ReaderRxFunctions {
    /** True when either load produced something new. */
    @JvmField
    val combineFlags = io.reactivex.rxjava3.functions.BiFunction<Boolean, Boolean, Boolean> { a, b -> a || b }

    @JvmField
    val pageEventFilter = Predicate<Any> { true }

    @JvmField
    val ttsEventFilter = Predicate<Any> { true }

    /** A failed side request (a review count) leaves the reader as it is. */
    @JvmField
    val ignoreError = Consumer<Throwable> { }
}

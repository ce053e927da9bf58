/*
 * Handles reader events by kind. Kind 0 logs a Throwable locally and records it in Crashlytics.
 * Kind 1 recreates the activity after a theme change. Any other kind logs a settings change to
 * analytics, but only once the book is loaded, and then reposts the event on RxBus. As a predicate
 * it lets series open requests through only while the activity is not finishing.
 */
package com.jalvinor.books.viewer.reader.activity

import analytics.Analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ReaderSettingEvent
import com.jalvinor.books.viewer.reader.SeriesOpenRequest
import com.jalvinor.books.viewer.reader.ThemeChangeEvent
import io.reactivex.rxjava3.functions.Consumer as g_2
import io.reactivex.rxjava3.functions.Predicate as i
import logging.CursorUtil

class ReaderEventConsumer(private val readerActivity: BaseReaderActivity, private val kind: Int) : g_2<Any>, i<Any> {

    override fun accept(obj: Any) {
        when (kind) {
            0 -> with(obj as Throwable) {
                CursorUtil.logThrowable(this, readerActivity.javaClass)
                FirebaseCrashlytics.getInstance().recordException(this)
            }

            1 -> {
                obj as ThemeChangeEvent
                readerActivity.recreate()
            }

            else -> {
                obj as ReaderSettingEvent
                if (readerActivity.isBookLoaded()) {
                    Analytics.logEvent(readerActivity.bookId2, "change_setting", readerActivity.getAnalyticsParams())
                }
                // The event is reposted whether or not analytics logged it.
                RxBus.post(obj)
            }

        }
    }

    override fun test(obj: Any): Boolean {
        obj as SeriesOpenRequest
        return !readerActivity.isFinishing
    }
}

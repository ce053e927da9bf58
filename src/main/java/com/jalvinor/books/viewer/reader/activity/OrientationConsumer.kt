/*
 * One class serves three roles for the reader activity, chosen by method and by kind. As an action
 * callback it posts ReaderRunnable with code 2 to the UI thread. As a consumer, kind 1 applies the
 * rotation lock setting when reader defaults arrive, and any other kind refreshes the reading
 * position after pagination finishes. As a predicate it passes book id lists only while the
 * activity is not finishing and the list contains the activity's book.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import com.jalvinor.books.viewer.common.BookIdList
import com.jalvinor.books.viewer.common.fragment.ActionCallback
import com.jalvinor.books.viewer.reader.PaginationFinishedEvent
import com.jalvinor.books.viewer.reader.ReaderDefaults
import io.reactivex.rxjava3.functions.Consumer as g_2
import io.reactivex.rxjava3.functions.Predicate as i

class OrientationConsumer(private val readerActivity: BaseReaderActivity, private val kind: Int) : ActionCallback, g_2<Any>, i<Any> {

    override fun onAction() {
        readerActivity.runOnUiThread(ReaderRunnable(readerActivity, 2))
    }

    override fun accept(obj: Any) {
        when (kind) {
            1 -> {
                obj as ReaderDefaults
                // With rotation locked, the current orientation is kept through its sensor variant
                // and saved as the fixed orientation; when unlocked, the choice is left to the
                // system.
                if (readerActivity.settings.isRotationLocked) {
                    readerActivity.requestedOrientation = if (readerActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    readerActivity.settings.setFixedOrientation(readerActivity.requestedOrientation)
                } else {
                    readerActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            }

            else -> {
                obj as PaginationFinishedEvent
                readerActivity.updateReadingPosition()
            }
        }}

    override fun test(obj: Any): Boolean {
        obj as BookIdList
        // Lists without this book, or any list that arrives while the activity is finishing, are
        // filtered out.
        return !readerActivity.isFinishing && obj.bookIds.contains(readerActivity.bookId2)
    }
}

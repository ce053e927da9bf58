package com.jalvinor.books.viewer.reader.activity

import android.widget.Toast
import com.jalvinor.books.viewer.reader.BookLocation
import com.jalvinor.books.viewer.reader.PageViewEvent
import io.reactivex.rxjava3.functions.Consumer as g_2

/**
 * Dispatches on kind: 0 is an error, 1 is a table-of-contents jump, and any other value except 2
 * logs a page view.
 */
class ReaderActionConsumer(private val readerActivity: BaseReaderActivity, private val kind: Int) : g_2<Any> {

    override fun accept(obj: Any) {
        when (kind) {
            0 -> {
                obj as Throwable
                // On failure the comment count falls back to 0.
                readerActivity.toolbar.setCommentCount(0)
            }

            1 -> {
                val bookLocation = obj as BookLocation
                readerActivity.hideToolbarWithMode(3)
                // The location's page is the entry of the table of contents; goToTocEntry returns
                // false while the page of that entry is not yet known, so the user is asked to retry.
                if (!readerActivity.pageController.goToTocEntry(bookLocation.page)) {
                    Toast.makeText(readerActivity, "아직 해당 목차의 위치 정보를 확인하지 못했습니다. 잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show()
                }
            }

            // The event type handled here is never created, so the cast always fails.
            2 -> throw ClassCastException()

            else -> {
                obj as PageViewEvent
                readerActivity.logViewPage()
            }
        }
    }
}

/*
 * Routes annotation and rendering events to one BaseReaderActivity, with the integer type fixed at
 * construction choosing the branch. As a consumer, type 1 takes the ActivityRequest that
 * MemoEditorActivity posts and uses the sync controller to dismiss or update a bookmark or
 * highlight, then clears the sticky request. Any other type passes a FloatValue to the renderer.
 * As a predicate, type 0 matches path events against the book's saved path, and other types look
 * for this activity's bookId2 in a ListPair list. Each branch casts the event, so an object of the
 * wrong class throws ClassCastException.
 */
package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.ListPair
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.FloatValue
import com.jalvinor.books.viewer.reader.PathHolder
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import functions.Predicate
import functions.ValueConsumer

internal class AnnotationEventConsumer(private val activity: BaseReaderActivity, private val type: Int) : ValueConsumer<Any?>, Predicate<Any?> {
    override fun accept(o: Any?) {
        when (type) {
            1 -> {
                o as ActivityRequest
                if (o.extras.getString("type") == "bookmark") {
                    val location = o!!.extras.getString("location")
                    // When shouldFinish is set, the bookmark is dismissed. Otherwise action holds
                    // the memo text, which is stored, and the toast is told whether that text is
                    // empty.
                    if (o.shouldFinish) {
                        activity.syncController!!.dismissBookmark(location!!)
                    } else {
                        activity.syncController!!.updateBookmark(location!!, o.action!!)
                        activity.showSaveToast(o.action!!.isEmpty())
                    }
                } else {
                    // If the extras hold no highlight_index, nothing is updated, but the sticky
                    // request is still removed below.
                    val highlightIndex = androidx.core.os.g_2.d(o!!.extras, "highlight_index", HighlightManager.Index::class.java) as HighlightManager.Index?
                    if (highlightIndex != null) {
                        if (o.shouldFinish) {
                            activity.syncController!!.dismissHighlight(highlightIndex)
                        } else {
                            activity.syncController!!.updateHighlight(highlightIndex, o.action!!)
                            activity.showSaveToast(o.action!!.isEmpty())
                        }
                    }
                }
                // This runs after either the bookmark or the highlight branch, so a handled
                // request does not stay on the bus.
                RxBus.removeSticky(o)
            }
            else -> {
                o as FloatValue
                val renderer = activity.renderer
                renderer.applyValue((o).value)
            }
        }
    }

    override fun test(o: Any?): Boolean {
        return when (type) {
            0 -> {
                o as PathHolder
                activity.book.savedPath!!.startsWith(o.path)
            }
            else -> {
                o as ListPair<*, *>
                // A null second list gives false before the unchecked cast is reached.
                o.second != null && @Suppress("UNCHECKED_CAST") (o as ListPair<String, ArrayList<String>>).second!!.contains(activity.bookId2)
            }
        }
    }
}

/*
 * Performs one of several last-page view actions, picked by kind, when invoked with one argument.
 * Kind 0 sets the given FrameLayout params' height to the view's contentsHeight and returns them.
 * Kinds 1 and 2 load a cover bitmap from a Uri and redraw the cover. Any other kind forwards a
 * touch to the scroll view. Every kind except 0 returns Unit.
 */
package com.jalvinor.books.viewer.reader.lastpage

import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import importer.ExecutorHolder

class LastPageTouchCallback(private val view: LastPageView, private val kind: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // The argument must match the type the kind expects, or the cast throws
                // ClassCastException.
                return (p1 as FrameLayout.LayoutParams).also {
                    it.height = view.contentsHeight
                }
            }
            1 -> {
                view.coverBitmap = ExecutorHolder.loadBitmap(p1 as Uri)
                view.loadBookCover()
            }
            2 -> {
                view.coverBitmap = ExecutorHolder.loadBitmap(p1 as Uri)
                view.loadBookCover()
            }
            else -> {
                val ev = p1 as MotionEvent?

                // Forward the touch to the scrolling view, translated into its coordinates
                if (view.isScrollMode) {
                    val handler = view.listener.activity.getScrollView()

                    if (handler != null && ev != null) {
                        val offset = handler.realScrollOffset
                        val parent = view.parent as View
                        val newEv = BookCoverUtils.offsetMotionEvent(ev, offset, parent)

                        if (newEv != null) {
                            // This is set before the event is passed on, so the flag is already
                            // set while the scroll view handles the touch.
                            view.pendingRefresh = true

                            handler.onTouchEvent(newEv)
                        }
                    }
                }
            }
        }

        return Unit
    }
}

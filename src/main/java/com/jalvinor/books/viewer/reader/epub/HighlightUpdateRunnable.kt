/*
 * Runs posted on the UI thread; kind picks one of two unrelated jobs, and intArg is the duration
 * for both, either the scroll duration passed to scrollToRects or the Toast length. For kind 0 the
 * payload must be an EPubFootnote, and for any other kind a String, or the cast throws. The
 * footnote path moves each rect through padding, inset, converter and window-offset steps before
 * the whole list is handed to the scroller in one call.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.Insets
import android.graphics.Rect
import android.os.Build
import android.view.WindowInsets
import android.widget.Toast
import com.jalvinor.books.viewer.reader.ViewUtils2
import mathutil.DimensionUtils
import java.util.ArrayList

/**
 * Kind 0 maps the payload's rects into window coordinates and hands them to the overlay
 * unless it is already attached to the reader layout; any other kind shows the payload as a toast.
 */
class HighlightUpdateRunnable(
    private val activity: EPubReaderActivity,
    private val payload: Any?,
    private val intArg: Int,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val duration = intArg
        when (kind) {
            0 -> {
                val view = activity.autoScroller
                // A null autoScroller also passes this test, since its null parent differs from
                // the layout, but the later safe call then skips the scroll.
                if (view?.parent != activity.getReaderLayout()) {
                    val context = activity

                    val contentRect = Rect()
                    context.getReaderLayout().getWindowVisibleDisplayFrame(contentRect)
                    val rootWindowInsets = activity.getReaderLayout().rootWindowInsets
                    val safeAreaInsets: Rect
                    // From API 30 the system-bar and display-cutout insets are read together;
                    // older releases use the system window insets. Only the left edge is used
                    // below.
                    if (Build.VERSION.SDK_INT >= 30) {
                        val insets: Insets = rootWindowInsets.getInsets(
                            WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
                        )
                        safeAreaInsets = Rect(insets.left, insets.top, insets.right, insets.bottom)
                    } else {
                        safeAreaInsets = Rect(
                            rootWindowInsets.systemWindowInsetLeft, rootWindowInsets.systemWindowInsetTop,
                            rootWindowInsets.systemWindowInsetRight, rootWindowInsets.systemWindowInsetBottom
                        )
                    }
                    // This is -5 dp in pixels, and a negative amount makes inset grow the rect
                    // outward on every side.
                    val hPadding =
                        DimensionUtils.roundPx(ViewUtils2.dpToPx(activity, -5))
                    val contentOffset = activity.contentOffset()

                    val rects = (payload as EPubFootnote).rects
                    val mappedRects = ArrayList<Rect>(rects.size)

                    for (rect in rects) {
                        // offset and inset change the footnote's own Rect objects in place, so the
                        // payload's rects are altered after this runs.
                        rect.offset(
                            activity.textContainer().paddingStart,
                            activity.textContainer().paddingTop
                        )
                        rect.inset(hPadding, hPadding)
                        // The converter turns the rect from content coordinates into coordinates
                        // relative to the activity, using the current content offset.
                        val rect =
                            activity.renderingContext.converter.convertAbsoluteCoordToRelative(
                                activity,
                                rect,
                                contentOffset
                            )
                        // This moves the rect from display-frame space into window space. For
                        // example, with a left inset of 0, a frame left of 0 and a frame top of
                        // 63, a rect at top 200 moves to top 137.
                        rect.offset(
                            (safeAreaInsets.left - contentRect.left),
                            -contentRect.top
                        )
                        mappedRects.add(rect)
                    }

                    val scroller = activity.autoScroller
                    scroller?.scrollToRects(
                        activity.getReaderLayout(),
                        mappedRects,
                        duration
                    )
                }
            }
            else -> {
                // The duration is passed straight to Toast, so it should be one of the Toast
                // length constants.
                Toast.makeText(activity, payload as String, duration).show()
            }
        }
    }
}

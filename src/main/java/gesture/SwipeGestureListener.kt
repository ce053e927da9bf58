/*
 * Routes GestureDetector callbacks to one of three behaviors chosen by mode, and casts target to
 * the type that mode needs: TouchState for mode 0, LastPageView for mode 1 and ZoomableImageView
 * for mode 2. Any other mode, and any callback a mode does not handle, falls through to the
 * SimpleOnGestureListener defaults. On the LastPageView, flings and scrolls are forwarded to a
 * scroll view after being shifted by its offset. Single taps are mapped by screen region to
 * dismiss, fullscreen or open-next-book actions, and the companion's hit-test helpers find the
 * view under a tap.
 */
package gesture

import android.app.Activity
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.jalvinor.books.viewer.common.activity.ZoomImageActivity
import com.jalvinor.books.viewer.common.view.ZoomableImageView
import com.jalvinor.books.viewer.reader.CommonReaderSettings.PagingMoveMode
import com.jalvinor.books.viewer.reader.lastpage.BookCoverUtils
import com.jalvinor.books.viewer.reader.lastpage.LastPageView
import com.jalvinor.books.viewer.reader.lastpage.LastPageViewAction

/**
 * target must match mode, and a mismatch throws ClassCastException at whichever callback casts it.
 */
class SwipeGestureListener(
    val target: Any,
    val mode: Int,
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean = when (mode) {
        SWIPE_MODE_NORMAL -> {
            val state = target as TouchState
            state.downX = e.x
            state.downY = e.y
            state.phase = 1
            true
        }
        SWIPE_MODE_ZOOM -> {
            val zoomView = target as ZoomableImageView
            if (!zoomView.zoomEnabled) {
                false
            } else {
                zoomView.doubleTapped = true
                // Above 1x, centerImage is called. Otherwise animateTo gets 2 and the midpoint of
                // the fitted size, and currentScale and both fitted dimensions are updated to
                // match. Example: fitted 400x600 gives the point (200, 300) and becomes 800x1200.
                if (zoomView.currentScale > 1f) {
                    zoomView.centerImage()
                } else {
                    val px = zoomView.fittedWidth / 2f
                    val py = zoomView.fittedHeight / 2f
                    zoomView.animateTo(2f, PointF(px, py))
                    zoomView.currentScale = 2f
                    zoomView.fittedWidth *= 2f
                    zoomView.fittedHeight *= 2f
                }
                true
            }
        }
        else -> super.onDoubleTap(e)
    }

    override fun onDown(e: MotionEvent): Boolean = when (mode) {
        // Zoom mode opts out of onDown, and likewise of onLongPress, onShowPress, onScroll and
        // onSingleTapUp, by returning false or doing nothing.
        SWIPE_MODE_ZOOM -> false
        else -> super.onDown(e)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = when (mode) {
        SWIPE_MODE_LAST_PAGE -> {
            if (e1 == null) {
                false
            } else {
                val lastPageView = target as LastPageView
                val isScrollMode = lastPageView.isScrollMode
                val listener = lastPageView.listener
                // In scroll mode only a vertical fling of at least 350 px/s is passed on. e2 is
                // shifted by the scroll view's realScrollOffset relative to this view's parent and
                // fed to its onTouchEvent, and the result reports whether it consumed the event.
                if (isScrollMode) {
                    var handled = false
                    if (Math.abs(velocityY) >= 350f) {
                        val createView = listener.activity.getScrollView()
                        if (createView != null) {
                            val offsetMotionEvent = BookCoverUtils.offsetMotionEvent(e2, createView.realScrollOffset, lastPageView.parent as View)
                            if (offsetMotionEvent != null && createView.onTouchEvent(offsetMotionEvent)) {
                                handled = true
                            }
                        }
                    }
                    handled
                } else {
                    val recommendationItems = lastPageView.recommendationItems
                    // True when the fling ends on a laid-out recommendation section
                    val isRecommendationSelected = recommendationItems.any { item ->
                        val sectionView = item.sectionView
                        val point = Point(e2.x.toInt(), e2.y.toInt())
                        val location = IntArray(2)
                        sectionView.getLocationOnScreen(location)
                        val left = location[0]
                        val top = location[1]
                        val bounds = Rect(left, top, sectionView.width + left, sectionView.height + top)
                        sectionView.isLaidOut && bounds.contains(point.x, point.y)
                    }

                    val activity = listener.activity
                    val isManga = activity.book.isManga
                    // Manga flips the sign, so a non-manga book needs velocityX above 350 and a
                    // manga book needs it below -350.
                    val swipeVelocity = if (isManga) velocityX * -1 else velocityX

                    // Dismissing needs all three: not over a recommendation, swipeVelocity
                    // strictly above 350, and |velocityY| under 700. Example: non-manga vx 500
                    // with vy 200 dismisses, while vy 800 does not.
                    if (isRecommendationSelected || swipeVelocity - 350 <= 0.0f || Math.abs(velocityY) >= 700.0f) {
                        false
                    } else {
                        listener.handleLastPageAction(LastPageViewAction.DISMISS)
                        true
                    }
                }
            }
        }
        SWIPE_MODE_ZOOM -> {
            val zoomView = target as ZoomableImageView
            // Only an image at scale 1 or below reacts, and only to a vertical fling faster than
            // 8500 px/s; that case returns true whether or not dismissDelegate is an Activity that
            // can be finished.
            if (zoomView.currentScale <= 1f) {
                if (Math.abs(velocityY) > 8500f) {
                    val dismissCallback = zoomView.dismissDelegate
                    if (dismissCallback != null) {
                        (dismissCallback as? Activity)?.finish()
                    }
                    true
                } else false
            } else false
        }
        else -> super.onFling(e1, e2, velocityX, velocityY)
    }

    override fun onLongPress(e: MotionEvent) {
        when (mode) {
            SWIPE_MODE_ZOOM -> return
            else -> super.onLongPress(e)
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = when (mode) {
        SWIPE_MODE_LAST_PAGE -> {
            if (e1 == null) {
                false
            } else {
                val lastPageView = target as LastPageView
                // Impressions are logged on every scroll callback in this mode, before the
                // scroll-mode check.
                lastPageView.logImpressions()
                if (lastPageView.isScrollMode) {
                    var handled = false
                    val createView = lastPageView.listener.activity.getScrollView()
                    if (createView != null) {
                        // The first forwarded scroll sends e1, the original down, so the scroll
                        // view sees where the gesture started. pendingRefresh then turns true and
                        // later scrolls send e2; it is only set when the shifted event exists.
                        val event = if (lastPageView.pendingRefresh) e2 else e1
                        val offsetMotionEvent = BookCoverUtils.offsetMotionEvent(event, createView.realScrollOffset, lastPageView.parent as View)
                        if (offsetMotionEvent != null) {
                            lastPageView.pendingRefresh = true
                            if (createView.onTouchEvent(offsetMotionEvent)) {
                                handled = true
                            }
                        }
                    }
                    handled
                } else {
                    // Outside scroll mode the unshifted e2 goes to the binding's scroll view, and
                    // its result becomes the return value.
                    lastPageView.binding.scrollView.onTouchEvent(e2)
                }
            }
        }
        SWIPE_MODE_ZOOM -> false
        else -> super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onShowPress(e: MotionEvent) {
        when (mode) {
            SWIPE_MODE_ZOOM -> return
            else -> super.onShowPress(e)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean = when (mode) {
        SWIPE_MODE_LAST_PAGE -> {
            if (e == null) {
                false
            } else {
                val point = Point(e.x.toInt(), e.y.toInt())
                val viewX = point.x
                val viewY = point.y
                val lastPageView = target as LastPageView
                val container: View = lastPageView.binding.scrollView
                // The tap is shifted by the scroll view's scroll offset so the hit test on its
                // children runs in content coordinates.
                val touchX = container.scrollX + viewX
                val touchY = container.scrollY + viewY
                val tappedView = findTouchedViewInContent(container, viewX, viewY, touchX, touchY)
                val listener = lastPageView.listener
                // A focusable view under the tap switches to fullscreen but returns false, leaving
                // the tap unconsumed; every other branch returns true.
                val isHandled = if (tappedView != null && tappedView.isFocusable) {
                    listener.handleLastPageAction(LastPageViewAction.FULLSCREEN)
                    false
                } else {
                    val activity = listener.activity
                    // Vertical tap control is read from the reverse setting for manga and from the
                    // normal setting otherwise.
                    val isVerticalControl = if (activity.book.isManga) {
                        activity.settings.isVerticalReversePageControlModeEnabled
                    } else {
                        activity.settings.isVerticalPageControlModeEnabled
                    }

                    // The vertical layout splits the height into thirds using integer division.
                    // Example with height 900: y below 300 dismisses and y up to 600 goes
                    // fullscreen. Above 600, the next book opens only if auto-next is on, and
                    // otherwise the view goes fullscreen. Scroll mode always goes fullscreen.
                    if (isVerticalControl) {
                        if (lastPageView.isScrollMode) {
                            listener.handleLastPageAction(LastPageViewAction.FULLSCREEN)
                            true
                        } else if (point.y < lastPageView.viewSize.height / 3) {
                            listener.handleLastPageAction(LastPageViewAction.DISMISS)
                            true
                        } else {
                            if (point.y <= (lastPageView.viewSize.height * 2) / 3 || !lastPageView.isAutoNextEnabled) {
                                listener.handleLastPageAction(LastPageViewAction.FULLSCREEN)
                                true
                            } else {
                                listener.handleLastPageAction(LastPageViewAction.OPEN_NEXT_BOOK)
                                true
                            }
                        }
                    } else if (lastPageView.isScrollMode) {
                        listener.handleLastPageAction(LastPageViewAction.FULLSCREEN)
                        true
                    } else if (point.x < lastPageView.viewSize.width / 4) {
                        // This is the left quarter; with width 1000, x below 250 lands here, 250
                        // to 750 goes fullscreen and above 750 is the right quarter. The manga and
                        // non-manga branches run the same steps: dismiss when pagingTouchMode is
                        // NORMAL, else open the next book if auto-next is on, else go fullscreen.
                        if (listener.activity.book.isManga) {
                            val isMangaGuideMode = (lastPageView.pagingTouchMode === PagingMoveMode.NORMAL)
                            if (isMangaGuideMode) {
                                listener.handleLastPageAction(LastPageViewAction.DISMISS)
                                true
                            } else if (lastPageView.isAutoNextEnabled) {
                                listener.handleLastPageAction(LastPageViewAction.OPEN_NEXT_BOOK)
                                true
                            } else {
                                listener.handleLastPageAction(LastPageViewAction.FULLSCREEN)
                                true
                            }
                        } else {
                            val isMangaGuideMode = (lastPageView.pagingTouchMode === PagingMoveMode.NORMAL)
                            if (isMangaGuideMode) {
                                listener.handleLastPageAction(LastPageViewAction.DISMISS)
                                true
                            } else if (lastPageView.isAutoNextEnabled) {
                                listener.handleLastPageAction(LastPageViewAction.OPEN_NEXT_BOOK)
                                true
                            } else {
                                listener.handleLastPageAction(LastPageViewAction.FULLSCREEN)
                                true
                            }
                        }
                    } else if (point.x <= (lastPageView.viewSize.width * 3) / 4) {
                        listener.handleLastPageAction(LastPageViewAction.FULLSCREEN)
                        true
                    } else if (listener.activity.book.isManga) {
                        // The right quarter mirrors the left but dismisses on REVERSE, and both
                        // branches again run the same steps.
                        val isMangaGuideMode = (lastPageView.pagingTouchMode === PagingMoveMode.REVERSE)
                        if (isMangaGuideMode) {
                            listener.handleLastPageAction(LastPageViewAction.DISMISS)
                            true
                        } else if (lastPageView.isAutoNextEnabled) {
                            listener.handleLastPageAction(LastPageViewAction.OPEN_NEXT_BOOK)
                            true
                        } else {
                            listener.handleLastPageAction(LastPageViewAction.FULLSCREEN)
                            true
                        }
                    } else {
                        val isMangaGuideMode = (lastPageView.pagingTouchMode === PagingMoveMode.REVERSE)
                        if (isMangaGuideMode) {
                            listener.handleLastPageAction(LastPageViewAction.DISMISS)
                            true
                        } else if (lastPageView.isAutoNextEnabled) {
                            listener.handleLastPageAction(LastPageViewAction.OPEN_NEXT_BOOK)
                            true
                        } else {
                            listener.handleLastPageAction(LastPageViewAction.FULLSCREEN)
                            true
                        }
                    }
                }
                isHandled
            }
        }
        else -> super.onSingleTapConfirmed(e)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean = when (mode) {
        SWIPE_MODE_ZOOM -> false
        else -> super.onSingleTapUp(e)
    }

    companion object {
        /**
         * These are private, so callers pass the raw Int for mode, and any other value falls
         * through to the superclass.
         */
        private const val SWIPE_MODE_NORMAL = 0
        private const val SWIPE_MODE_LAST_PAGE = 1
        private const val SWIPE_MODE_ZOOM = 2

        /**
         * The first call only checks that (x, y) falls on the visible container, and its hit is
         * otherwise discarded for a ViewGroup. Children are then searched with the scroll-shifted
         * point minus the container's left and top, which puts it in the container's own
         * coordinates. The first child hit wins; if none is hit, the container is returned.
         */
        private fun findTouchedViewInContent(container: View, x: Int, y: Int, scrolledX: Int, scrolledY: Int): View? {
            val hit = findTouchedView(container, x, y) ?: return null
            if (container !is ViewGroup) return hit
            for (i in 0 until container.childCount) {
                val child = findTouchedView(container.getChildAt(i), scrolledX - container.left, scrolledY - container.top)
                if (child != null) return child
            }
            return container
        }

        /**
         * Recursively walks the view hierarchy and returns the first visible child,
         * searched depth-first, whose bounds contain the given (x, y) coordinates.
         * Returns the view itself when no child is hit, or null if the point lies
         * outside a visible view.
         */
        fun findTouchedView(view: View, x: Int, y: Int): View? {
            if (view.visibility != View.VISIBLE) return null
            // x and y are in the parent's coordinates, like left, right, top and bottom, and
            // points exactly on an edge count as inside.
            if (x < view.left || x > view.right || y < view.top || y > view.bottom) return null
            if (view is ViewGroup) {
                // Children are tried in index order with the point shifted by this view's left and
                // top, so where children overlap the lowest-index hit wins.
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    val hit = findTouchedView(child, x - view.left, y - view.top)
                    if (hit != null) return hit
                }
            }
            return view
        }
    }
}

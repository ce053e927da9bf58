/*
 * Holds the state of a text selection over the reader web view, which the highlight view and the
 * reader's handlers read through its public fields. Script sends the selection as a
 * comma-separated dp string; onSelectionChanged parses it into pixel rects, derives the handle
 * strip and the handle anchors from them, and redraws. handleTouch runs a small state machine:
 * from STARTED, a press on a handle enters UPPER_EXPANSION or LOWER_EXPANSION, moves past a small
 * threshold are forwarded to script, and lifting the finger asks script to enter selected mode.
 * reset returns everything to NOT_STARTED and posts FINISH.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.reader.SelectionActionPopup
import com.jalvinor.books.viewer.reader.StatusHolder
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView
import handles.HandleHitTest
import reader.webview.ReaderJsController

/**
 * A text selection controller for the EPub WebView
 */
class TextSelectionController(
    val highlightView: HighlightView,
    private val magnifier: ReaderMagnifyView?,
    private val actionPopup: SelectionActionPopup
) {
    /**
     * Drives both touch handling and handle placement; NOT_STARTED means there is no selection,
     * and reset then does nothing.
     */
    var selectionState = SelectionManager.SelectionState.NOT_STARTED
    var selectionActive = false
    /**
     * Pixel rects in web-view content coordinates, with the first at the start of the selection
     * and the last at its end. onSelectionChanged replaces the list, while reset clears it in
     * place.
     */
    var selectionRects: MutableList<Rect> = mutableListOf()
    /**
     * The strip of at most 44 px at one end of the selection, computed by updateHandleRect.
     */
    var handleRect: Rect = Rect()
    var isSingleRect: Boolean = false
    var isReversed = false
    /**
     * The upper anchor is the top-left corner of the first rect and the lower anchor the top-right
     * corner of the last rect. Both are null while the handles are hidden, and both must be set
     * before either handle can be hit.
     */
    var upperHandlePoint: Point? = null
    var lowerHandlePoint: Point? = null
    /**
     * Each height is the full height of its rect, used for the hit area and to centre the drag
     * offset vertically.
     */
    var upperHandleHeight = 0
    var lowerHandleHeight = 0
    var handlesVisible = false
    /** The selection is drawn in the selection colour rather than in the current highlight colour. */
    var useSelectionColor = true
    /**
     * Only read on ACTION_MOVE; while it is null, moves are not consumed.
     */
    var touchDownPoint: PointF? = null
    var pendingText: String? = null
    var pendingData: String? = null
    /**
     * The distance from the finger to the handle's vertical centre, added to every move so the
     * handle does not jump under the finger.
     */
    var dragOffset: Point? = null

    /**
     * Returns early when nothing is started, so calling it twice posts FINISH only once.
     */
    fun reset() {
        if (!isSelectionStarted) return
        selectionState = SelectionManager.SelectionState.NOT_STARTED
        dragOffset = null
        selectionRects.clear()
        handleRect = Rect()
        handlesVisible = false
        upperHandlePoint = null
        lowerHandlePoint = null
        highlightView.invalidate()
        actionPopup.dismiss()
        // The state was just set to NOT_STARTED, so this always stores false.
        selectionActive = isSelectionStarted
        RxBus.post(StatusHolder(Events.Status.FINISH))
    }

    fun onSelectionChanged(text: String) {
        selectionRects = parseRects(text)
        // The order matters: the handle strip and the anchors are both derived from the rects
        // parsed just above.
        updateHandleRect()
        updateHandles()
        if (selectionRects.isNotEmpty()) {
            val firstRect = selectionRects[0]
            val point = Point(firstRect.left, firstRect.top)
            // convert coord
            highlightView.renderingContext.converter.convertAbsoluteCoordToRelative(
                highlightView.context, point, (highlightView.viewHint as EPubReaderActivity).contentOffset()
            )
            // CHANGE is posted only when at least one rect survived parsing; an empty string still
            // clears the rects but posts nothing.
            RxBus.post(StatusHolder(Events.Status.CHANGE, 0))
        }
    }

    /**
     * Returns true when the event is consumed. The two int arguments are pixel offsets added to
     * the magnifier position.
     */
    fun handleTouch(event: MotionEvent, readerJsController: ReaderJsController, dpToPx: Int, dpToPx2: Int): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (selectionState == SelectionManager.SelectionState.STARTED) {
                    // Adding the web view's scroll puts the touch in the same content coordinates
                    // as the rects and anchors.
                    val offsetX = readerJsController.webView.scrollX + event.x.toInt()
                    val offsetY = readerJsController.webView.scrollY + event.y.toInt()
                    val touchPoint = Point(offsetX, offsetY)
                    val lowerHandlePoint = lowerHandlePoint
                    // The lower handle is tested first, so a touch inside both hit areas drags the
                    // lower handle.
                    if (this.upperHandlePoint != null && lowerHandlePoint != null && HandleHitTest.hitRect(
                            highlightView, lowerHandlePoint, lowerHandleHeight, false
                        ).contains(touchPoint.x, touchPoint.y)
                    ) {
                        // For example, a handle at (300, 500) with height 40 and a touch at (290,
                        // 530) gives an offset of (10, -10).
                        dragOffset = Point(
                            lowerHandlePoint.x - touchPoint.x,
                            lowerHandlePoint.y + lowerHandleHeight / 2 - touchPoint.y
                        )
                        selectionState = SelectionManager.SelectionState.LOWER_EXPANSION
                        actionPopup.dismiss()
                        selectionActive = isSelectionStarted
                        return true
                    }
                    val upperHandlePoint = upperHandlePoint
                    if (upperHandlePoint != null && this.lowerHandlePoint != null && HandleHitTest.hitRect(
                            highlightView, upperHandlePoint, upperHandleHeight, true
                        ).contains(touchPoint.x, touchPoint.y)
                    ) {
                        dragOffset = Point(
                            upperHandlePoint.x - touchPoint.x,
                            upperHandlePoint.y + upperHandleHeight / 2 - touchPoint.y
                        )
                        selectionState = SelectionManager.SelectionState.UPPER_EXPANSION
                        actionPopup.dismiss()
                        selectionActive = isSelectionStarted
                        return true
                    }
                    // A press inside any rect asks script for selection info, while a press
                    // outside every rect, or with no rects at all, ends the selection.
                    val iterator = selectionRects.iterator()
                    while (true) {
                        if (iterator.hasNext()) {
                            if (Rect(iterator.next()).contains(offsetX, offsetY)) {
                                readerJsController.runScriptIfReady("reader.sel.requestSelectionInfo()")
                                return true
                            }
                        } else {
                            reset()
                            return true
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val touchDownPoint2 = touchDownPoint
                if (touchDownPoint2 != null) {
                    // The threshold is a third of the system touch slop, using integer division; a
                    // slop of 24 px gives 8 px.
                    val scaledTouchSlop = ViewConfiguration.get(readerJsController.webView.context).scaledTouchSlop / 3
                    val x = Math.abs(touchDownPoint2.x - event.x)
                    val moveBuffer = scaledTouchSlop.toFloat()
                    if (x > moveBuffer || Math.abs(touchDownPoint2.y - event.y) > moveBuffer) {

                        when (selectionState) {
                            SelectionManager.SelectionState.STARTING -> {
                                readerJsController.dispatchSelectionEvent("changeInitialSelection", event, null)
                                return true
                            }
                            SelectionManager.SelectionState.UPPER_EXPANSION -> {
                                val offset = dragOffset
                                if (offset != null) {
                                    // offsetLocation changes the event itself, so the script and
                                    // the magnifier both get the shifted position.
                                    event.offsetLocation(offset.x.toFloat(), offset.y.toFloat())
                                }
                                readerJsController.dispatchSelectionEvent("expandUpperSelection", event, null)
                                magnifier?.updatePosition(
                                    event.x.toInt() + dpToPx, event.y.toInt() + dpToPx2
                                )
                                return true
                            }
                            SelectionManager.SelectionState.LOWER_EXPANSION -> {
                                // The last rect goes to the script with the lower drag and is null
                                // when there are no rects.
                                var lastRect: Rect? = null
                                if (!selectionRects.isNullOrEmpty()) {
                                    lastRect = selectionRects[selectionRects.lastIndex]
                                }
                                val offset = dragOffset
                                if (offset != null) {
                                    event.offsetLocation(offset.x.toFloat(), offset.y.toFloat())
                                }
                                readerJsController.dispatchSelectionEvent("expandLowerSelection", event, lastRect)
                                magnifier?.updatePosition(
                                    event.x.toInt() + dpToPx, event.y.toInt() + dpToPx2
                                )
                                return true
                            }
                            else -> {}
                        }
                        // Moves past the threshold in STARTED or NOT_STARTED are not consumed.
                        return false
                    }
                }
            }
            // Cancel hides the magnifier and ends the selection, then falls through to return
            // false.
            MotionEvent.ACTION_CANCEL -> {
                magnifier?.visibility = View.GONE
                reset()
            }
            // Lifting the finger after a drag hands control to script; selectionState itself is
            // not changed here.
            MotionEvent.ACTION_UP -> {
                when (selectionState) {
                    SelectionManager.SelectionState.STARTING,
                    SelectionManager.SelectionState.LOWER_EXPANSION,
                    SelectionManager.SelectionState.UPPER_EXPANSION -> {
                        readerJsController.evaluateScript("android.onEnterSelectedMode()")
                        dragOffset = null
                        magnifier?.visibility = View.GONE
                        return true
                    }
                    else -> {}
                }
            }
        }
        return false
    }

    /**
     * Reads groups of four dp numbers (left, top, width, height). If the count is not a multiple
     * of four, the whole string is ignored and an empty list is returned. A non-numeric part makes
     * toFloat throw, and rects with zero width or height are dropped. At density 2, "10,20,30,5"
     * gives Rect(20,40,80,50), which the 3 dp padding turns into Rect(20,34,80,56).
     */
    fun parseRects(str: String): MutableList<Rect> {
        val dpToPx = Math.round(ViewUtils2.viewDpToPx(highlightView, 3))
        val rects = ArrayList<Rect>()
        // Trailing empty parts are dropped, so a trailing comma is accepted and an empty string
        // yields no parts.
        val parts = str.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        if (parts.size % 4 == 0) {
            val context = highlightView.context.applicationContext
            var i = 0
            while (i < parts.size) {
                val left = Math.round(ViewUtils2.dpToPx(context, parts[i].toFloat()))
                val top = Math.round(ViewUtils2.dpToPx(context, parts[i + 1].toFloat()))
                val width = Math.round(ViewUtils2.dpToPx(context, parts[i + 2].toFloat()))
                val height = Math.round(ViewUtils2.dpToPx(context, parts[i + 3].toFloat()))
                if (width != 0 && height != 0) {
                    rects.add(Rect(left, top, left + width, top + height))
                }
                i += 4
            }
        }
        // Every kept rect is extended by 3 dp above and below, and the handle heights include this
        // padding.
        rects.forEach { rect ->
            rect.top -= dpToPx
            rect.bottom += dpToPx
        }
        return rects
    }

    /**
     * With no rects this returns early and keeps the old anchors. With handles hidden it clears
     * the anchors, so no handle can be hit.
     */
    fun updateHandles() {
        if (selectionRects.size == 0) return

        if (!handlesVisible) {
            handlesVisible = false
            upperHandlePoint = null
            lowerHandlePoint = null
            highlightView.invalidate()
            return
        }

        val upperRect = selectionRects[0]
        val lowerRect = selectionRects[selectionRects.lastIndex]

        upperHandlePoint = Point()
        lowerHandlePoint = Point()

        upperHandlePoint!!.x = upperRect.left
        upperHandlePoint!!.y = upperRect.top
        upperHandleHeight = upperRect.bottom - upperHandlePoint!!.y
        lowerHandlePoint!!.x = lowerRect.right
        lowerHandlePoint!!.y = lowerRect.top
        lowerHandleHeight = lowerRect.bottom - lowerHandlePoint!!.y

        highlightView.invalidate()
    }

    /**
     * Normally picks the last visible rect; during an upper drag without reversal it stops at the
     * first visible one. If none is visible, the result stays an empty Rect at 0,0.
     */
    fun updateHandleRect() {
        var handleRect = Rect()

        for (i in 0 until selectionRects.size) {
            // isRectVisible gets a copy, so the entry in selectionRects is left untouched.
            val rectTmp = Rect(selectionRects[i])

            if (highlightView.isRectVisible(rectTmp, false)) {
                handleRect = rectTmp
                if (!isReversed && selectionState == SelectionManager.SelectionState.UPPER_EXPANSION) {
                    break
                }
            }
        }

        // A narrow rect is halved, keeping the left half for an upper drag or the right half
        // otherwise: 100..120 becomes 100..110 or 110..120.
        if (handleRect.width() < 44) {
            handleRect.right -= handleRect.width() / 2
            if (isReversed || selectionState != SelectionManager.SelectionState.UPPER_EXPANSION) {
                val width = handleRect.width()
                handleRect.left += width
                handleRect.right += width
            }
        } else {
            // A wide rect is cut to 44 px at its right end, or at its left end for an upper drag:
            // 100..300 becomes 256..300 or 100..144.
            if (isReversed || selectionState != SelectionManager.SelectionState.UPPER_EXPANSION) {
                handleRect.left += handleRect.width() - 44
            }
            handleRect.right = handleRect.left + 44
        }

        this.handleRect = handleRect
        // True for zero or one rect, and always true during an upper drag.
        isSingleRect = selectionRects.size <= 1 || selectionState == SelectionManager.SelectionState.UPPER_EXPANSION
    }

    /**
     * True in every state except NOT_STARTED, including STARTING.
     */
    val isSelectionStarted: Boolean
        get() = selectionState != SelectionManager.SelectionState.NOT_STARTED

    // The names the reader's handlers use for the selection.
    var selectionMode: Boolean
        get() = selectionActive
        set(value) {
            selectionActive = value
        }
    var startAnchor: Point?
        get() = upperHandlePoint
        set(value) {
            upperHandlePoint = value
        }
    var endAnchor: Point?
        get() = lowerHandlePoint
        set(value) {
            lowerHandlePoint = value
        }
    /**
     * Both getters return the live list itself: reset empties a list a caller still holds, while
     * onSelectionChanged swaps in a new one.
     */
    val rects: List<Rect>
        get() = selectionRects
    val locations: List<Rect>
        get() = selectionRects
    var selectedText: String?
        get() = pendingText
        set(value) {
            pendingText = value
        }
    val serializedRange: String?
        get() = pendingData

    fun isSelecting(): Boolean = isSelectionStarted

    /** A handle is being dragged, which may have to scroll the page. */
    fun isScrollPending(): Boolean =
        selectionState == SelectionManager.SelectionState.UPPER_EXPANSION ||
            selectionState == SelectionManager.SelectionState.LOWER_EXPANSION

    fun updateSelection(rects: String) = onSelectionChanged(rects)

    /**
     * Recomputes the handles from the current rects without parsing again, and redraws even when
     * updateHandles returned early.
     */
    fun refresh() {
        updateHandleRect()
        updateHandles()
        highlightView.invalidate()
    }

    /**
     * Like clear below, this does nothing when no selection is started.
     */
    fun clearSelection() = reset()

    fun clear() = reset()
}

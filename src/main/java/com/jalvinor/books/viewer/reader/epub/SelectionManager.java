/*
 * Tracks a text selection drawn over the reader's web view and turns touch input into selection
 * commands. Rect lists arrive as comma-separated strings and are parsed into padded pixel Rects,
 * which drive the handle points and the handle rect that HighlightView draws. A state machine
 * decides what touches do: startSelection enters LOWER_EXPANSION and markStarted moves to STARTED.
 * From there a press on a handle switches to an expansion state whose drags go to
 * ReaderJsController, and clearSelection returns to NOT_STARTED. Start, change and finish are
 * posted on RxBus as SelectionStatusEvent.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.helper.view.ViewHelper;
import com.jalvinor.books.viewer.common.Events;
import com.jalvinor.books.viewer.reader.ReaderEvents;
import com.jalvinor.books.viewer.reader.SelectionPopupController;
import handles.HandleHitTest;
import reader.webview.ReaderJsController;
import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class SelectionManager {

    /**
     * hasSelection treats every state except NOT_STARTED as an existing selection.
     */
    public enum SelectionState {
        NOT_STARTED, STARTING, STARTED, UPPER_EXPANSION, LOWER_EXPANSION
    }

    /**
     * Set by dismissPopup to whether a selection remains, and otherwise only through setActive.
     */
    private boolean active;
    private boolean handlesVisible;

    private List<Rect> rects;
    /**
     * Handle hit area built by computeHandleRect, at most 44 pixels wide; reset to an empty Rect
     * when the selection is cleared.
     */
    private Rect handleRect;
    private boolean reversed;
    private boolean singleRect;

    @SuppressWarnings("FieldCanBeLocal")
    private HighlightView highlightView;
    private ReaderMagnifyView magnifyView;
    private SelectionPopupController popupController;

    private String startRange;
    private String endRange;
    /**
     * Handle anchors in content coordinates: start is the top-left of the first rect, end the
     * top-right of the last; both are null while handles are hidden.
     */
    private Point startPoint;
    private Point endPoint;
    private int startLineHeight;
    private int endLineHeight;
    /**
     * Where the selecting touch first landed; isBeyondTouchSlop measures movement from it.
     */
    private PointF downPoint;
    /**
     * Distance from the touch to the grabbed handle's mid-line anchor, added to each later move so
     * the handle does not jump under the finger.
     */
    private Point dragOffset;

    private SelectionState state;

    SelectionManager(final HighlightView highlightView, final ReaderMagnifyView magnifyView, final SelectionPopupController popupController) {
        this.highlightView = highlightView;
        this.magnifyView = magnifyView;
        this.popupController = popupController;

        this.state = SelectionState.NOT_STARTED;
        this.rects = new ArrayList<>();
        this.handleRect = new Rect();
    }

    void setHandlesVisible(final boolean visible) {
        this.handlesVisible = visible;
        refreshHandles();
    }

    boolean isHandlesVisible() {
        return this.handlesVisible;
    }

    boolean hasSelection() {
        return state != SelectionState.NOT_STARTED;
    }

    List<Rect> getRects() {
        return Collections.unmodifiableList(rects);
    }

    Rect getHandleRect() {
        return handleRect;
    }

    public void setReversed(final boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isSingleRect() {
        return singleRect;
    }

    private List<Rect> parseRects(final String rectsStr) {
        final List<Rect> rects = new ArrayList<>();
        // Values come in groups of four: left, top, width, height. An empty string splits into one
        // element, fails the multiple-of-four check and yields no rects. A non-numeric value makes
        // parseFloat throw NumberFormatException.
        final String[] split = rectsStr.split(",");
        if (split.length % 4 != 0) {
            return rects;
        }

        for (int i = 0; i < split.length; i += 4) {
            final int left = ViewHelper.toPixel(highlightView, Float.parseFloat(split[i]));
            final int top = ViewHelper.toPixel(highlightView, Float.parseFloat(split[i + 1]));
            final int w = ViewHelper.toPixel(highlightView, Float.parseFloat(split[i + 2]));
            final int h = ViewHelper.toPixel(highlightView, Float.parseFloat(split[i + 3]));
            // Checked after pixel conversion, so a group that converts to zero width or height is
            // dropped.
            if (w == 0 || h == 0) {
                continue;
            }
            rects.add(new Rect(left, top, left + w, top + h));
        }

        return rects;
    }

    List<Rect> buildRects(final String rectsStr) {
        // Each rect grows by the padding above and below, so a line of height h becomes h + 2p
        // (e.g. 20 + 2*3 = 26). These padded heights become the handle line heights.
        final int padding = ViewHelper.dipToPixel(highlightView, 3);

        final List<Rect> rects = parseRects(rectsStr);
        for (Rect rect: rects) {
            rect.top -= padding;
            rect.bottom += padding;
        }

        return rects;
    }

    void startSelection(final String rectsStr) {
        // State is set before computeHandleRect, which reads it to pick the handle side.
        state = SelectionState.LOWER_EXPANSION;
        this.rects = buildRects(rectsStr);
        computeHandleRect();
        // Handles start hidden; refreshHandles draws them only after setHandlesVisible(true).
        resetHandles();

        if (!rects.isEmpty()) {
            final Rect rect = rects.get(0);
            // The event carries the first rect's top-left corner, converted by toRelativePoint.
            final Point point = new Point(rect.left, rect.top);
            final Point relativePoint = toRelativePoint(point);
            RxBus.post(new ReaderEvents.SelectionStatusEvent(Events.Status.START, relativePoint));
        }
    }

    void refreshRects(final String rectsStr) {
        // Unlike updateSelection, this leaves the handle rect and handle points as they were and
        // only redraws.
        this.rects = buildRects(rectsStr);
        highlightView.invalidate();
    }

    void markStarted() {
        state = SelectionState.STARTED;
        refreshHandles();
    }

    void clearSelection() {
        // The early return means FINISH is posted at most once per selection.
        if (!hasSelection()) {
            return;
        }

        state = SelectionState.NOT_STARTED;
        dragOffset = null;
        rects.clear();
        handleRect = new Rect();
        resetHandles();
        // dismissPopup runs after the state reset, so it sets active to false.
        dismissPopup();

        RxBus.post(new ReaderEvents.SelectionStatusEvent(Events.Status.FINISH));
    }

    private void beginUpperExpansion() {
        this.state = SelectionState.UPPER_EXPANSION;
        dismissPopup();
    }

    private void beginLowerExpansion() {
        this.state = SelectionState.LOWER_EXPANSION;
        dismissPopup();
    }

    private void dismissPopup() {
        this.popupController.dismiss();
        // The expansion states count as a selection, so beginning an expansion leaves active true.
        active = hasSelection();
    }

    void updateSelection(final String rectsStr) {
        this.rects = buildRects(rectsStr);
        computeHandleRect();
        refreshHandles();

        if (!rects.isEmpty()) {
            final Rect rect = rects.get(0);
            final Point point = new Point(rect.left, rect.top);
            final Point relativePoint = toRelativePoint(point);
            RxBus.post(new ReaderEvents.SelectionStatusEvent(Events.Status.CHANGE, relativePoint));
        }
    }

    private boolean isBeyondTouchSlop(MotionEvent event, ReaderJsController host) {
        if (downPoint == null) {
            return false;
        }

        // A third of the platform touch slop, so drags start sooner than the system default; with
        // no recorded down point every move counts as within the slop.
        int touchSlop = ViewConfiguration.get(host.getWebView().getContext()).getScaledTouchSlop() / 3;
        return Math.abs(downPoint.x - event.getX()) > touchSlop ||
                Math.abs(downPoint.y - event.getY()) > touchSlop;
    }

    boolean onTouchEvent(MotionEvent event, ReaderJsController host, int viewportRectLeft, int viewportRectTop) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only an established selection claims a press; in other states the event falls
                // through and returns false.
                if (state == SelectionState.STARTED) {
                    // Adding the scroll offsets puts the touch in the same content coordinates as
                    // the rects and handle points.
                    final Point point = new Point(
                            (int)event.getX() + host.getWebView().getScrollX(),
                            (int)event.getY() + host.getWebView().getScrollY());

                    // The end handle is tested first, so where both hit areas overlap the press
                    // grabs the end. For example, end point (200, 100), line height 40 and touch
                    // (190, 130) give an offset of (10, 100 + 20 - 130) = (10, -10).
                    if (startPoint != null && endPoint != null && isOnEndHandle(point)) {
                        dragOffset = new Point(endPoint.x - point.x, endPoint.y + endLineHeight / 2 - point.y);
                        beginLowerExpansion();
                    } else if (startPoint != null && endPoint != null && isOnStartHandle(point)) {
                        dragOffset = new Point(startPoint.x - point.x, startPoint.y + startLineHeight / 2 - point.y);
                        beginUpperExpansion();
                    } else if (isInsideRects(point.x, point.y)) {
                        // tapped inside the selected text
                        host.onSelectionTapped();
                    } else { // touched elsewhere: clear the selection
                        clearSelection();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean isEndHandle = state == SelectionState.STARTING || state == SelectionState.UPPER_EXPANSION || state == SelectionState.LOWER_EXPANSION;
                if (!isEndHandle) {
                    break;
                }

                // Releasing after a drag or handle expansion runs this JavaScript call through the
                // host, then clears the drag offset and hides the magnifier.
                String js = "android.onEnterSelectedMode()";
                host.runJavascript(js);

                dragOffset = null;

                if (magnifyView != null) {
                    magnifyView.hide();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the reduced slop are not consumed.
                if (!isBeyondTouchSlop(event, host)) {
                    return false;
                } else if (state == SelectionState.STARTING) {
                    host.dragSelection(event);
                    return true;
                } else if (state == SelectionState.UPPER_EXPANSION) {
                    if (dragOffset != null) {
                        // Shifting by the saved offset moves the event onto the handle anchor
                        // before it is passed on, and the magnifier follows that shifted point
                        // plus the viewport origin.
                        event.offsetLocation(dragOffset.x, dragOffset.y);
                    }
                    host.expandSelectionStart(event);
                    if (magnifyView != null) {
                        magnifyView.show((int)event.getX() + viewportRectLeft, (int)event.getY() + viewportRectTop);
                    }
                    return true;
                } else if (state == SelectionState.LOWER_EXPANSION) {
                    // The last rect, or null when there are none, is passed along with the end
                    // drag.
                    Rect lastRect = null;
                    if (!rects.isEmpty()) {
                        lastRect = rects.get(rects.size() - 1);
                    }
                    if (dragOffset != null) {
                        event.offsetLocation(dragOffset.x, dragOffset.y);
                    }
                    host.expandSelectionEnd(event, lastRect);
                    if (magnifyView != null) {
                        magnifyView.show((int)event.getX() + viewportRectLeft, (int)event.getY() + viewportRectTop);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the whole selection and reports the event as not
                // consumed.
                if (magnifyView != null) {
                    magnifyView.hide();
                }
                clearSelection();
                break;
        }

        return false;
    }

    void startTouchSelection(MotionEvent event, ReaderJsController host) {
        // No new selection begins while one exists; the down point is recorded before the host
        // starts selecting.
        if (hasSelection()) {
            return;
        }

        downPoint = new PointF(event.getX(), event.getY());
        host.beginSelection(event);
    }

    private void refreshHandles() {
        // With no rects the handle points keep their previous values.
        if (this.rects.size() == 0) {
            return;
        }

        if (!this.handlesVisible) {
            resetHandles();
            return;
        }

        Rect startRect = this.rects.get(0);
        Rect endRect = this.rects.get(this.rects.size() - 1);

        startPoint = new Point();
        endPoint = new Point();
        startPoint.x = startRect.left;
        startPoint.y = startRect.top;
        // Line heights include the buildRects padding.
        startLineHeight = startRect.bottom - startRect.top;
        endPoint.x = endRect.right;
        endPoint.y = endRect.top;
        endLineHeight = endRect.bottom - endRect.top;

        this.highlightView.invalidate();
    }

    void computeHandleRect() {
        // Stays an empty Rect at 0,0 when no rect is visible.
        Rect smallestRect = new Rect();
        // The loop keeps the last visible rect, or the first visible one when the start is being
        // dragged and the selection is not reversed.
        for (int i = 0; i < rects.size(); i++) {
            Rect rect = new Rect(rects.get(i));
            if (!this.highlightView.clipToVisible(rect, false)) {
                continue;
            }

            smallestRect = rect;
            if (!reversed && state == SelectionState.UPPER_EXPANSION) {
                break;
            }
        }

        // Wide rects are cut to 44 pixels at their end, or at their start when dragging the start
        // of an unreversed selection. Narrower ones keep half their width: left 100, right 130
        // becomes 100..115, and on the end side it shifts by 15 to 115..130.
        if (smallestRect.width() >= 44) {
            if (reversed || state != SelectionState.UPPER_EXPANSION) {
                smallestRect.left += smallestRect.width() - 44;
            }
            smallestRect.right = smallestRect.left + 44;
        } else {
            smallestRect.right -= smallestRect.width() / 2;
            if (reversed || state != SelectionState.UPPER_EXPANSION) {
                int width = smallestRect.width();
                smallestRect.right += width;
                smallestRect.left += width;
            }
        }

        handleRect = smallestRect;
        // True when there is at most one rect or the start handle is being dragged.
        singleRect = rects.size() <= 1 || state == SelectionState.UPPER_EXPANSION;
    }

    void resetHandles() {
        // Nulling both points makes hasHandles false and keeps onTouchEvent from testing the
        // handle hit areas.
        handlesVisible = false;
        endPoint = null;
        startPoint = null;
        this.highlightView.invalidate();
    }

    boolean hasHandles() {
        return startPoint != null && endPoint != null;
    }

    Point getStartPoint() {
        return startPoint;
    }

    Point getEndPoint() {
        return endPoint;
    }

    int getStartLineHeight() {
        return startLineHeight;
    }

    int getEndLineHeight() {
        return endLineHeight;
    }

    private boolean isOnStartHandle(final Point point) {
        final Rect bounds = HandleHitTest.handleRect(this.highlightView, this.startPoint, this.startLineHeight, true);
        return bounds.contains(point.x, point.y);
    }

    private boolean isOnEndHandle(final Point point) {
        final Rect bounds = HandleHitTest.handleRect(this.highlightView, this.endPoint, this.endLineHeight, false);
        return bounds.contains(point.x, point.y);
    }

    private boolean isInsideRects(int x, int y) {
        // Expects content coordinates, as built in onTouchEvent.
        for (int i = 0; i < rects.size(); i++) {
            Rect rect = new Rect(rects.get(i));
            if (rect.contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    void setStartRange(final String range) {
        this.startRange = range;
    }

    String getStartRange() {
        return startRange;
    }

    void setEndRange(final String range) {
        this.endRange = range;
    }

    String getEndRange() {
        return endRange;
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean value) {
        active = value;
    }

    /**
     * Converts an absolute view coordinate to a relative one.
     *
     * @return converted coordinate
     */
    private Point toRelativePoint(final Point point) {
        return this.highlightView.getRenderingContext()
        .getConverter()
        .convertAbsoluteCoordToRelative(this.highlightView.getContext(), point, this.highlightView.getViewHint().getViewport());
    }
}

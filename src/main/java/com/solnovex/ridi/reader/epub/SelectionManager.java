/*
 * Tracks a text selection in the EPUB web view as a state machine and keeps its highlight rects
 * and handle anchors for HighlightView to draw. The web view reports selection geometry as CSV
 * strings, which are parsed into padded pixel rects. beginSelection, updateSelection and
 * startSelectionMode advance the state and recompute handles, while finishSelection resets
 * everything. onTouchDown starts a selection through the web view, and onTouchEvent turns later
 * touches into handle drags, selection changes or a finish. START and CHANGE events go to the
 * EventBus with the first rect's top-left converted to relative coordinates.
 */
package com.solnovex.ridi.reader.epub;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.Events$Status;
import com.solnovex.ridi.reader.SelectionPopupController;
import com.solnovex.ridi.reader.TextSelectionEvent;
import com.solnovex.ridi.reader.view.ReaderMagnifyView;
import com.solnovex.ridi.reader.view.SelectionHandleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectionManager {

    /**
     * Starts as NOT_STARTED; the selection methods below make every transition.
     */
    private SelectionManager$SelectionState state;

    private HighlightView highlightView;
    private ReaderMagnifyView magnifyView;
    private SelectionPopupController popupController;

    /**
     * Replaced with a new list on each update. finishSelection is the one method that clears it in
     * place.
     */
    private List<Rect> selectionRects;
    /**
     * Set only in onTouchDown. While null, hasMovedBeyondSlop reports no movement, so move events
     * are ignored.
     */
    private PointF touchDownPoint;

    /**
     * selectionEnabled decides whether handles are created. selectionActive copies isStarted() on
     * each popup update and can also be set directly.
     */
    private boolean selectionEnabled;
    private boolean selectionActive;

    /**
     * Handle anchors share the pixel space of selectionRects, and both null means no handles.
     */
    private Point startHandlePoint;
    private int startHandleHeight;
    private Point endHandlePoint;
    private int endHandleHeight;

    /**
     * Stored and returned as given; no method here reads them.
     */
    private String startMarker;
    private String endMarker;

    SelectionManager(HighlightView highlightView, ReaderMagnifyView magnifyView, SelectionPopupController popupController) {
        this.highlightView = highlightView;
        this.magnifyView = magnifyView;
        this.popupController = popupController;
        this.state = SelectionManager$SelectionState.NOT_STARTED;
        this.selectionRects = new ArrayList<>();
    }

    void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    boolean isSelectionEnabled() {
        return this.selectionEnabled;
    }

    boolean isStarted() {
        return state != SelectionManager$SelectionState.NOT_STARTED;
    }

    List<Rect> getSelectionRects() {
        // A read-only view of the current list. A later update swaps in a new list, so an earlier
        // view keeps the old rects, while finishSelection empties it.
        return Collections.unmodifiableList(selectionRects);
    }

    private static List<Rect> parseRects(String rectsCsv) {
        List<Rect> rects = new ArrayList<>();
        // An empty string splits into one element, which fails the multiple-of-four check and
        // yields an empty list. A non-numeric value makes parseFloat throw NumberFormatException.
        String[] values = rectsCsv.split(",");
        if (values.length % 4 != 0)
            return rects;

        // values come in groups of left, top, width, height
        for (int i = 0; i < values.length; i += 4) {
            int left = RidibooksApp.dpToPx(Float.parseFloat(values[i]));
            int top = RidibooksApp.dpToPx(Float.parseFloat(values[i + 1]));
            int width = RidibooksApp.dpToPx(Float.parseFloat(values[i + 2]));
            int height = RidibooksApp.dpToPx(Float.parseFloat(values[i + 3]));

            // Rects that become zero-sized after conversion to pixels are dropped.
            if (width == 0 || height == 0)
                continue;

            rects.add(new Rect(left, top, left + width, top + height));
        }
        return rects;
    }

    static List<Rect> parseRectsWithPadding(String rectsCsv) {
        // Each rect grows 3 dp above and below, so a 20 px tall rect becomes 32 px where 3 dp is 6
        // px. Horizontal edges stay the same.
        final int padding = RidibooksApp.dpToPx(3.0f);
        List<Rect> rects = parseRects(rectsCsv);
        for (Rect rect : rects) {
            rect.top -= padding;
            rect.bottom += padding;
        }
        return rects;
    }

    void beginSelection(String rectsCsv) {
        // Begins in LOWER_EXPANSION, so moves extend the lower end until startSelectionMode
        // switches to STARTED. Handles are cleared here, not computed.
        state = SelectionManager$SelectionState.LOWER_EXPANSION;
        selectionRects = parseRectsWithPadding(rectsCsv);
        clearHandles();
        highlightView.invalidate();
        // No START event is posted when the CSV yields no rects.
        if (!selectionRects.isEmpty()) {
            Rect rect = selectionRects.get(0);
            Point leftTopPoint = new Point(rect.left, rect.top);
            EventBus.post(new TextSelectionEvent(Events$Status.START, convertToRelative(leftTopPoint)));
        }
    }

    void updateSelectionRects(String rectsCsv) {
        // Redraws without touching the state, the handles or the EventBus.
        selectionRects = parseRectsWithPadding(rectsCsv);
        highlightView.invalidate();
    }

    void startSelectionMode() {
        state = SelectionManager$SelectionState.STARTED;
        // Handles are placed here, after the state becomes STARTED.
        updateHandlePositions();
        highlightView.invalidate();
    }

    void finishSelection() {
        // The state resets before updatePopupState, so selectionActive ends up false.
        state = SelectionManager$SelectionState.NOT_STARTED;
        selectionRects.clear();
        clearHandles();
        highlightView.invalidate();
        updatePopupState();
        EventBus.post(new TextSelectionEvent(Events$Status.FINISH));
    }

    private void beginUpperExpansion() {
        state = SelectionManager$SelectionState.UPPER_EXPANSION;
        updatePopupState();
    }

    private void beginLowerExpansion() {
        state = SelectionManager$SelectionState.LOWER_EXPANSION;
        updatePopupState();
    }

    /**
     * Every call dismisses the popup. selectionActive becomes true in every state but NOT_STARTED.
     */
    private void updatePopupState() {
        popupController.dismissPopup();
        selectionActive = isStarted();
    }

    /**
     * Unlike updateSelectionRects, this also moves the handles and posts a CHANGE event when rects
     * exist.
     */
    void updateSelection(String rectsCsv) {
        selectionRects = parseRectsWithPadding(rectsCsv);
        updateHandlePositions();
        highlightView.invalidate();
        if (!selectionRects.isEmpty()) {
            Rect rect = selectionRects.get(0);
            Point leftTopPoint = new Point(rect.left, rect.top);
            EventBus.post(new TextSelectionEvent(Events$Status.CHANGE, convertToRelative(leftTopPoint)));
        }
    }

    private boolean hasMovedBeyondSlop(MotionEvent event, EPubWebView webView) {
        if (touchDownPoint == null) {
            return false;
        }

        // Uses a third of the system touch slop. With a slop of 24 px, more than 8 px on either
        // axis counts as a move.
        int threshold = ViewConfiguration.get(webView.getContext()).getScaledTouchSlop() / 3;
        float deltaX = Math.abs(touchDownPoint.x - event.getX());
        float deltaY = Math.abs(touchDownPoint.y - event.getY());

        return deltaX > threshold || deltaY > threshold;
    }

    boolean onTouchEvent(MotionEvent event, EPubWebView webView) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a selection in STARTED reacts to a new press. In other states the event
                // falls through and false is returned.
                if (state != SelectionManager$SelectionState.STARTED)
                    break;

                // Adds the web view's scroll offset so the point is in the same space as the
                // handle anchors.
                Point touchPoint = new Point((int)event.getX() + webView.getScrollX(), (int)event.getY() + webView.getScrollY());
                // The end handle is tested first, so where both hit areas overlap the press drags
                // the end.
                if (startHandlePoint != null && endHandlePoint != null && isTouchingEndHandle(touchPoint)) {
                    beginLowerExpansion();
                    return true;
                }
                if (startHandlePoint != null && endHandlePoint != null && isTouchingStartHandle(touchPoint)) {
                    beginUpperExpansion();
                    return true;
                }

                // A press away from both handles ends the selection and consumes the event.
                finishSelection();
                return true;

            case MotionEvent.ACTION_MOVE:
                // Small moves are left unconsumed for other handlers.
                if (!hasMovedBeyondSlop(event, webView))
                    break;

                if (state == SelectionManager$SelectionState.STARTING) {
                    webView.changeInitialSelection(event);
                    return true;
                }

                // The magnifier is placed at raw view coordinates, not the scrolled content ones.
                if (state == SelectionManager$SelectionState.UPPER_EXPANSION) {
                    webView.expandUpperSelection(event);
                    magnifyView.showAt((int)event.getX(), (int)event.getY());
                    return true;
                }

                if (state == SelectionManager$SelectionState.LOWER_EXPANSION) {
                    webView.expandLowerSelection(event);
                    magnifyView.showAt((int)event.getX(), (int)event.getY());
                    return true;
                }

                break;

            case MotionEvent.ACTION_UP:
                // Lifting ends an initial drag or a handle drag by calling into the page script
                // and hiding the magnifier. The state is not changed here.
                if (state != SelectionManager$SelectionState.STARTING &&
                        state != SelectionManager$SelectionState.UPPER_EXPANSION &&
                        state != SelectionManager$SelectionState.LOWER_EXPANSION) {
                    break;
                }

                webView.evaluateScript("android.onEnterSelectedMode()");
                magnifyView.hide();
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the selection but still returns false.
                finishSelection();
                break;
        }

        return false;
    }

    void onTouchDown(MotionEvent event, EPubWebView webView) {
        // Ignored while a selection exists, so touchDownPoint keeps the press that began it.
        if (isStarted())
            return;

        touchDownPoint = new PointF(event.getX(), event.getY());
        webView.startSelection(event);
    }

    private void updateHandlePositions() {
        // With no rects, the previous handles stay as they were.
        if (selectionRects.size() == 0)
            return;

        if (!isSelectionEnabled()) {
            clearHandles();
            return;
        }

        // The start handle sits at the top-left of the first rect and the end handle at the
        // top-right of the last. Their heights include the 3 dp padding on both sides.
        Rect startRect = selectionRects.get(0);
        Rect endRect = selectionRects.get(selectionRects.size() - 1);

        startHandlePoint = new Point();
        endHandlePoint = new Point();

        startHandlePoint.x = startRect.left;
        startHandlePoint.y = startRect.top;
        startHandleHeight = startRect.bottom - startRect.top;

        endHandlePoint.x = endRect.right;
        endHandlePoint.y = endRect.top;
        endHandleHeight = endRect.bottom - endRect.top;
    }

    void clearHandles() {
        startHandlePoint = endHandlePoint = null;
    }

    boolean hasHandles() {
        return (startHandlePoint != null && endHandlePoint != null);
    }

    Point getStartHandlePoint() {
        return startHandlePoint;
    }

    Point getEndHandlePoint() {
        return endHandlePoint;
    }

    float getStartHandleHeight() {
        return startHandleHeight;
    }

    float getEndHandleHeight() {
        return endHandleHeight;
    }

    private boolean isTouchingStartHandle(Point touchPoint) {
        // Hit areas come from SelectionHandleUtil using the anchor and height; the boolean tells
        // start from end.
        return SelectionHandleUtil.getHandleBounds(startHandlePoint, startHandleHeight, true).contains(touchPoint.x, touchPoint.y);
    }

    private boolean isTouchingEndHandle(Point touchPoint) {
        return SelectionHandleUtil.getHandleBounds(endHandlePoint, endHandleHeight, false).contains(touchPoint.x, touchPoint.y);
    }

    void setStartMarker(String marker) {
        startMarker = marker;
    }

    String getStartMarker() {
        return startMarker;
    }

    void setEndMarker(String marker) {
        endMarker = marker;
    }

    String getEndMarker() {
        return endMarker;
    }

    boolean isSelectionActive() {
        return selectionActive;
    }

    void setSelectionActive(boolean selectionActive) {
        this.selectionActive = selectionActive;
    }

    private Point convertToRelative(Point absPoint) {
        // Uses the highlight view's current rendering context and origin, so the result follows
        // scroll or paged mode.
        return highlightView.getRenderingContext().getConverter().convertAbsoluteCoordToRelative(absPoint, highlightView.getViewHint().getOrigin());
    }

}

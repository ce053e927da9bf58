/*
 * Tracks a text selection over a page's element boxes as a half-open range [startIndex, endIndex),
 * where -1 at either end means no selection. Selecting or clearing redraws the controller's
 * BomBookHighlightView and posts a status event on RxBus. It also refreshes the highlight cursor
 * through the TypeDispatcher when the controller's selection manager reports a selection. indexAt
 * and the two handle hit tests map touch points to boxes.
 */
package com.jalvinor.books.viewer.reader.bom;

import android.graphics.Point;
import android.graphics.RectF;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.Events;
import com.jalvinor.books.viewer.reader.StatusHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import handles.HandleHitTest;
import layout.ElementBounds;
import layout.TextSelector;
import reader.selection.SelectionController;

public final class HighlightSelection {
    public final TypeDispatcher host;
    public final BomBookHighlightView highlightView;
    public TextSelector cursor;
    /**
     * Holds ElementBounds, cast at each use. It starts empty, so any index lookup before
     * setNodeRects fails.
     */
    public List rects;
    public int startIndex;
    public int endIndex;
    public int pressedIndex;
    public boolean dragging;

    public HighlightSelection(BomBookHighlightView highlightView, TypeDispatcher host) {
        this.highlightView = highlightView;
        this.host = host;
        this.rects = Collections.emptyList();
        this.startIndex = -1;
        this.endIndex = -1;
        this.dragging = false;
    }

    /**
     * Where two neighbouring rects share a top, the left one's right edge moves to the next one's
     * left, closing the gap on that line. Example: [0,10] and [14,20] become [0,14] and [14,20].
     */
    public static void mergeRects(ArrayList list) {
        if (list.size() < 2) return;
        for (int i = 0; i < list.size() - 1; i++) {
            if (((RectF) list.get(i)).top == ((RectF) list.get(i + 1)).top) {
                ((RectF) list.get(i)).right = ((RectF) list.get(i + 1)).left;
            }
        }
    }

    public final void select(int startIndex, int endIndex) {
        // An empty range widens to one box: select(3,3) stores start 3 and end 4.
        if (startIndex == endIndex) endIndex++;
        // A CHANGE event goes out only when the start moves. rects.get throws if startIndex is
        // outside the list.
        if (this.startIndex != startIndex) {
            RectF bounds = ((ElementBounds) this.rects.get(startIndex)).getBounds();
            Events.Status status = Events.Status.CHANGE;
            Point point = new Point((int) bounds.left, (int) bounds.top);
            RxBus.post(new StatusHolder(status, 0));
        }
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        TypeDispatcher typeDispatcher = this.host;
        SelectionController selectionController = (SelectionController) typeDispatcher.target;
        ((BomBookHighlightView) selectionController.view).invalidate();
        if (((HighlightSelection) selectionController.selectionManager).hasSelection()) {
            typeDispatcher.updateHighlightCursor();
        }
    }

    public final void clear() {
        // Without a selection nothing is reset or posted, so FINISH fires only when a selection
        // actually ends.
        if (!hasSelection()) {
            return;
        }
        this.startIndex = -1;
        this.endIndex = -1;
        this.pressedIndex = -1;
        this.dragging = false;
        TypeDispatcher typeDispatcher = this.host;
        SelectionController selectionController = (SelectionController) typeDispatcher.target;
        BomBookHighlightView bomBookHighlightView = (BomBookHighlightView) selectionController.view;
        bomBookHighlightView.touchEnd = null;
        bomBookHighlightView.touchStart = null;
        bomBookHighlightView.invalidate();
        if (((HighlightSelection) selectionController.selectionManager).hasSelection()) {
            typeDispatcher.updateHighlightCursor();
        }
        RxBus.post(new StatusHolder(Events.Status.FINISH));
    }

    /**
     * Returns the first box containing the point, or -1. Overlapping boxes resolve to the lower
     * index.
     */
    public final int indexAt(float x, float y) {
        for (int i = 0; i < this.rects.size(); i++) {
            if (((ElementBounds) this.rects.get(i)).getBounds().contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean hasSelection() {
        return (this.startIndex == -1 || this.endIndex == -1) ? false : true;
    }

    public final boolean hitTestStart(float x, float y) {
        // The min of start and end-1 puts the start handle on the earlier box, whatever the drag
        // direction. Its anchor is that box's left-top corner.
        RectF bounds = ((ElementBounds) this.rects.get(Math.min(this.startIndex, this.endIndex - 1))).getBounds();
        Point point = new Point((int) bounds.left, (int) bounds.top);
        return HandleHitTest.handleRect(this.highlightView, point, (int) bounds.height(), true).contains((int) x, (int) y);
    }

    public final boolean hitTestEnd(float x, float y) {
        // True when either handle is hit. The start handle is checked first, then a handle
        // anchored at the right-top of the later box.
        boolean hitTestStart = hitTestStart(x, y);
        boolean hit = true;
        if (!hitTestStart) {
            int max = Math.max(this.startIndex, this.endIndex - 1);
            RectF bounds = ((ElementBounds) this.rects.get(max)).getBounds();
            Point point = new Point((int) bounds.right, (int) bounds.top);
            if (!HandleHitTest.handleRect(this.highlightView, point, (int) bounds.height(), false).contains((int) x, (int) y)) {
                hit = false;
            }
        }
        return hit;
    }

    /** The page's text boxes the selection runs over (the same list as rects). */
    @SuppressWarnings("unchecked")
    public final List<ElementBounds> getNodeRects() {
        return (List<ElementBounds>) rects;
    }

    public final void setNodeRects(List<ElementBounds> nodeRects) {
        this.rects = nodeRects;
    }
}

/*
 * Expandable list of user shelves whose rows can be reordered by dragging their handle. A press on
 * a visible drag handle creates a floating drag shadow and marks the row in the adapter; while the
 * shadow is active, onTouchEvent takes every event it receives. Each move repositions the shadow,
 * moves the dragged shelf in the library when the pointer is over another eligible shelf, and
 * scrolls the list near its top or bottom edge. Lifting or cancelling removes the shadow and
 * clears the mark, and START and FINISH drag events are posted on the bus around the drag.
 */
package com.jalvinor.books.viewer.main.view.library.shelflist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.solnovex.ridi.R;
import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.helper.view.ViewHelper;
import com.jalvinor.books.viewer.common.Events;
import com.jalvinor.books.viewer.common.library.LibraryRepository;
import com.jalvinor.books.viewer.common.library.models.UserShelf;
import com.jalvinor.books.viewer.main.events.ShelfDragEvent;
import com.jalvinor.books.viewer.main.view.library.ShelfDragShadow;

public class SortableShelfListView extends ExpandableListView {
    /**
     * Non-null only while a drag is in progress; onTouchEvent uses this to decide whether to
     * handle events itself.
     */
    private ShelfDragShadow<UserShelf> dragView;

    /**
     * Adapter position of the row that the dragged shelf currently occupies; it is updated after
     * each move so the same row is not used as a target again.
     */
    private int draggingPosition;
    private int fastScrollSpeed;
    private int slowScrollSpeed;
    private int dragItemHeight;

    public SortableShelfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources r = context.getResources();
        float pixelsPerSp = r.getDisplayMetrics().density;
        // Scroll steps scale with display density: at density 2 they come to 60 px fast and 20 px
        // slow.
        this.fastScrollSpeed = (int) (30 * pixelsPerSp);
        this.slowScrollSpeed = (int) (10 * pixelsPerSp);
        dragItemHeight = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int itemnum = pointToPosition(x, y);
            if (itemnum != AdapterView.INVALID_POSITION) {
                int firstItem = getFirstVisiblePosition();
                // Converts the adapter position to a child index, because getChildAt counts only
                // the visible rows.
                View item = getChildAt(itemnum - firstItem);
                View dragHandler = item.findViewById(R.id.dragger);
                if (dragHandler != null && dragHandler.getVisibility() == VISIBLE) {
                    Rect dragHandlerRect = new Rect();
                    dragHandler.getGlobalVisibleRect(dragHandlerRect);
                    // Only the horizontal position is checked, so a press anywhere in the handle's
                    // column starts a drag.
                    if (x >= dragHandlerRect.left && x <= dragHandlerRect.right) {
                        dragItemHeight = item.getMeasuredHeight();

                        ShelfListAdapter adapter = (ShelfListAdapter) getExpandableListAdapter();
                        UserShelf shelf = getShelfAtPosition(itemnum);

                        // show the dragging shelf view
                        TypedValue draggingItemOpacity = new TypedValue();
                        getContext().getTheme().resolveAttribute(R.attr.shelfListDraggingItemOpacity, draggingItemOpacity, true);
                        dragView = new ShelfDragShadow<>(getContext(), shelf, item, null,
                                ViewHelper.getColor(getContext(), ViewHelper.resolveAttributeResourceId(getContext(), R.attr.shelfListDraggingItemBackgroundColor)),
                                draggingItemOpacity.getFloat(), event);

                        adapter.setDraggingPosition(itemnum);

                        draggingPosition = itemnum;
                        // Returns false without calling super; once dragView is set, onTouchEvent
                        // handles the events that follow.
                        return false;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView != null) {
            ShelfListAdapter adapter = (ShelfListAdapter) getExpandableListAdapter();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    RxBus.post(new ShelfDragEvent(Events.Status.START));
                }
                // falls through to the move handling
                case MotionEvent.ACTION_MOVE: {
                    // Fixes x at 0, so the shadow moves only vertically and the hit test always
                    // uses the left edge.
                    int x = 0;
                    int y = (int) event.getY();
                    dragView.moveTo(x, y);

                    int itemnum = pointToPosition(x, dragView.getAdjustedY(y));
                    if (itemnum != AdapterView.INVALID_POSITION) {
                        LibraryRepository library = LibraryRepository.getInstance();
                        UserShelf target = getShelfAtPosition(itemnum);
                        // The default shelf is never a drop target, and neither is the row the
                        // dragged shelf already occupies.
                        if (target != null && !library.getDefaultShelf().equals(target) && itemnum != draggingPosition) {
                            int dstOrder = library.getShelves().indexOf(target);
                            // A shelf at index 0 is never moved into, and neither is one missing
                            // from the list (index -1).
                            if (dstOrder > 0) {
                                library.moveShelf(dragView.getItem(), dstOrder);

                                adapter.setDraggingPosition(itemnum);
                                draggingPosition = itemnum;
                            }
                        }
                        // Each getInstance here is matched by a close on every path through this
                        // block.
                        library.close();

                        int height = getHeight();
                        int speed = 0;
                        // Auto-scroll zones: with a height of 700, first is 200 and second is 100,
                        // so y below 100 scrolls up fast, 100 to 199 scrolls up slowly, above 600
                        // scrolls down fast, 501 to 600 scrolls down slowly, and between them the
                        // speed is 0. This only runs while the pointer is over a valid row.
                        int first = (int) (height / 3.5f);
                        int second = first / 2;
                        if (y < first) {
                            speed = y < second ? -fastScrollSpeed : -slowScrollSpeed;
                        } else if (y > height - first) {
                            speed = y > height - second ? fastScrollSpeed : slowScrollSpeed;
                        }
                        smoothScrollBy(speed, 0);
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    adapter.clearDraggingPosition();
                    dragView.dismiss();
                    dragView = null;

                    RxBus.post(new ShelfDragEvent(Events.Status.FINISH));
                }
                break;
            }
            // Consumes every event while dragging so the list does not scroll or click by itself.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public int getDragItemHeight() {
        // Measured height of the row that was pressed to start the last drag; 0 before any drag.
        return dragItemHeight;
    }

    private UserShelf getShelfAtPosition(int position) {
        Object item = getItemAtPosition(position);
        // Anything that is not a UserShelf gives null, which the move handling skips.
        if (item instanceof UserShelf) {
            return (UserShelf) item;
        }
        return null;
    }
}

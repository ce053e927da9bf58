/*
 * Frame layout for the reader that owns two bookmark views, found by id in onFinishInflate.
 * hitBookmark maps a touch to a bookmark and posts it on RxBus as a BookmarkSelection, while
 * setBookmarkVisible shows one by making it opaque and lifting it. Most other methods are empty
 * hooks for subclasses, or direct forwards to them. bookmarkViews stays null until inflation
 * finishes, so bookmark calls must come after it.
 */
package com.jalvinor.books.viewer.reader.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.reader.BookmarkSelection;
import com.jalvinor.books.viewer.reader.CommonReaderSettings;
import com.jalvinor.books.viewer.reader.PageRange;

public class ReaderLayout extends FrameLayout {
    /**
     * Indexed by Bookmark ordinal, with RIGHT at 0 and LEFT at 1; a slot is null when its view is
     * missing from the layout.
     */
    public View[] bookmarkViews;

    public ReaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int SHOW_BOTH = 0;

    public void onReaderUpdate() {}

    public enum Bookmark { RIGHT, LEFT }

    public final boolean hitBookmark(int touchedX, int touchedY) {
        Rect hitRect = new Rect();
        // RIGHT is tested before LEFT, so where the two rects overlap, the right bookmark wins.
        for (Bookmark bookmark : Bookmark.values()) {
            View bookmarkView = bookmarkViews[bookmark.ordinal()];
            if (bookmarkView == null) {
                continue;
            }

            // getHitRect gives bounds in this layout's coordinates with the translation applied,
            // so the touch must use the same coordinates. Example: a view at translationY -20 has
            // its rect moved down by 20.
            bookmarkView.getHitRect(hitRect);
            // Test against the resting position, ignoring the current slide-in offset
            hitRect.offset(0, (int) -bookmarkView.getTranslationY());
            if (hitRect.contains(touchedX, touchedY)) {
                RxBus.post(new BookmarkSelection(bookmark));
                return true;
            }
        }
        return false;
    }

    public void onInfoDisplayTypeChanged(CommonReaderSettings.InfoDisplayType oldType,
            CommonReaderSettings.InfoDisplayType newType, boolean animated) {
    }

    public final void setBookmarkVisible(Bookmark bookmark, boolean visible) {
        // Used without a null check, so this bookmark's slot must be filled.
        final View bookmarkView = bookmarkViews[bookmark.ordinal()];
        bookmarkView.clearAnimation();
        bookmarkView.setAlpha(visible ? 1 : 0);
        // Lifts by a fifth of the height: a measured height of 105 gives -21.0f, cast to -21.
        // Before the first measure the height is 0, so there is no lift.
        bookmarkView.setTranslationY(visible ? (int) (-bookmarkView.getMeasuredHeight() * 0.2f) : 0);
    }

    public void onReaderEventChanged(PageRange pageRange) {}

    /** Chooses what the left and right info labels show; a double page gives the bookmark no share. */
    public final void setInfoDisplay(CommonReaderSettings.InfoDisplayType leftType,
            CommonReaderSettings.InfoDisplayType rightType, boolean ignoreBookmark) {
        onInfoDisplayTypeChanged(leftType, rightType, ignoreBookmark);
    }

    public void refreshInfo() {
        onReaderUpdate();
    }

    public final void setBookmark(Bookmark bookmark, boolean visible) {
        setBookmarkVisible(bookmark, visible);
    }

    /** Shows or hides the page content while keeping its place in the layout. */
    public void setContentVisible(boolean visible) {}

    /** Lines the info labels up with the page content's left and top offsets. */
    public void setContentOffset(int left, int top) {}

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        bookmarkViews = new View[Bookmark.values().length];
        bookmarkViews[Bookmark.RIGHT.ordinal()] = findViewById(2131363544);
        bookmarkViews[Bookmark.LEFT.ordinal()] = findViewById(2131363545);
    }
}

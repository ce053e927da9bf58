/*
 * Adapter that gives shelf list code read access to a ShelfPageView's sort type, edit flag,
 * selection and view mode. It answers each question from the page's live fields or its current
 * view context, so the answers follow the page as it changes. Simple and preview modes are never
 * reported.
 */
package com.solnovex.ridi.main.view.library;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.database.models.UserShelf;
import com.solnovex.ridi.main.view.LibraryShelfCallback;

import java.util.List;

class ShelfPageViewClosure3 implements LibraryShelfCallback {
    final ShelfPageView pageView;

    ShelfPageViewClosure3(final ShelfPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public int getSortType() {
        return this.pageView.sortType;
    }

    @Override
    public boolean isEditMode() {
        return this.pageView.editMode;
    }

    @Override
    public boolean isDraggable() {
        final ShelfViewContext viewContext = this.pageView.getCurrentViewContext();
        // Dragging requires all four conditions: edit mode, the shelf_book_draggable resource
        // flag, normal mode in the current context, and a UserShelf as that context's shelf.
        return this.pageView.editMode && this.pageView.getResources().getBoolean(R.bool.shelf_book_draggable) && viewContext.mode == ShelfPageView$ViewMode.NORMAL && viewContext.getShelf() instanceof UserShelf;
    }

    @Override
    public boolean isNormalMode() {
        return this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.NORMAL;
    }

    @Override
    public boolean isSeriesMode() {
        return this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.SERIES;
    }

    @Override
    public boolean isSearchMode() {
        return this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.SEARCH;
    }

    @Override
    public List<Integer> getSelectedPositions() {
        // Returns the page's own list, not a copy, so any change by the caller changes the page's
        // selection.
        return this.pageView.selectedPositions;
    }

    @Override
    public boolean isSimpleMode() {
        return false;
    }

    @Override
    public String getSearchKeyword() {
        // Takes the argument of the first SEARCH context in the stack's iteration order. The
        // keyword is therefore still found when a series was opened from search results, and null
        // comes back when no search context is on the stack.
        for (ShelfViewContext viewContext : this.pageView.viewContextStack) {
            if (viewContext.mode == ShelfPageView$ViewMode.SEARCH)
                return viewContext.getArgument();
        }
        return null;
    }

    @Override
    public boolean isPreviewMode() {
        return false;
    }
}

/*
 * Passes search-bar text, edit and cancel actions from the top toolbar to a ShelfPageView.
 */
package com.solnovex.ridi.main.view.library;

class ShelfPageViewClosure7 implements SearchListener {
    final ShelfPageView pageView;

    ShelfPageViewClosure7(final ShelfPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onSearchTextChanged(final String s) {
        final ShelfViewContext currentViewContext = this.pageView.getCurrentViewContext();
        // Text changes outside search mode are ignored. The query is stored trimmed, so "  abc "
        // searches "abc".
        if (currentViewContext.mode == ShelfPageView$ViewMode.SEARCH) {
            currentViewContext.setArgument(s.trim());
            this.pageView.refreshAdapter();
        }
    }

    @Override
    public void onEditClick() {
        if (this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.SEARCH) {
            this.pageView.enterEditMode();
        }
    }

    @Override
    public void onCancelClick() {
        // Edit mode is left before search mode, so the search exit starts with editing already
        // finished.
        if (this.pageView.editMode) {
            this.pageView.exitEditMode();
        }
        this.pageView.exitSearchMode();
    }
}

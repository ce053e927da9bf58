/*
 * Data-set observer that brings a ShelfPageView back in line when its book data changes. It
 * refreshes the count shown for the current shelf and the edit toolbar state. It then leaves
 * series mode or edit mode when too few books remain.
 */
package com.solnovex.ridi.main.view.library;

import android.database.DataSetObserver;

import io.realm.RealmObject;

class ShelfPageViewClosure extends DataSetObserver {
    final ShelfPageView pageView;

    ShelfPageViewClosure(final ShelfPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Stops when the view has no context or its Realm shelf object is no longer valid, because
        // every later call reads that shelf.
        if (this.pageView.getContext() == null || !RealmObject.isValid(this.pageView.shelf)) return;
        final int currentBookCount = this.pageView.getCurrentBookCount();
        if (this.pageView.viewGetter.getCurrentShelf().equals(this.pageView.shelf)) {
            this.pageView.setBooksCount(currentBookCount);
        }
        this.pageView.updateEditUi();
        // Series mode takes precedence: a series with 0 or 1 book animates back even in edit mode,
        // so exitEditMode runs only outside series mode when the count is 0.
        if (this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.SERIES && currentBookCount <= 1) {
            this.pageView.animateBackFromSeries();
        } else if (currentBookCount == 0) {
            this.pageView.exitEditMode();
        }
    }
}

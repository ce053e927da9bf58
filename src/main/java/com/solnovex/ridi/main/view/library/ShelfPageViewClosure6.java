/*
 * Handles the top toolbar's select-all and finish-editing buttons for a ShelfPageView.
 */
package com.solnovex.ridi.main.view.library;

class ShelfPageViewClosure6 implements EditActionListener {
    final ShelfPageView pageView;

    ShelfPageViewClosure6(final ShelfPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onSelectAllClick() {
        // Works as a toggle. The selection is always cleared, then refilled with every adapter
        // index when allSelected was false; for 3 items it becomes [0, 1, 2]. The flag then flips.
        this.pageView.selectedPositions.clear();
        if (!this.pageView.allSelected) {
            for (int i = 0; i < this.pageView.shelfView.getAdapter().getItems().size(); ++i) {
                this.pageView.selectedPositions.add(i);
            }
        }
        this.pageView.allSelected = !this.pageView.allSelected;
        this.pageView.refreshItems();
        this.pageView.updateEditUi();
    }

    @Override
    public void onCompleteEditClick() {
        this.pageView.exitEditMode();
    }
}

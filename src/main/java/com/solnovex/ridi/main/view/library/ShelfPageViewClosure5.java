/*
 * Scroll listener that posts up and down scroll events through EventDispatcher. It hides the
 * search keyboard when scrolling starts and turns item presses on or off with the scroll state.
 */
package com.solnovex.ridi.main.view.library;

import com.solnovex.ridi.common.EventDispatcher;
import com.solnovex.ridi.main.ScrollDownEvent;
import com.solnovex.ridi.main.ScrollUpEvent;

class ShelfPageViewClosure5 implements ShelfScrollListener {
    final ShelfPageView pageView;

    ShelfPageViewClosure5(final ShelfPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onScrollUp() {
        // Scroll events are suppressed in search mode and in edit mode; onScrollDown applies the
        // same test.
        if (this.pageView.getCurrentViewMode() != ShelfPageView$ViewMode.SEARCH && !this.pageView.editMode) {
            EventDispatcher.post(new ScrollUpEvent());
        }
    }

    @Override
    public void onScrollDown() {
        if (this.pageView.getCurrentViewMode() != ShelfPageView$ViewMode.SEARCH && !this.pageView.editMode) {
            EventDispatcher.post(new ScrollDownEvent());
        }
    }

    @Override
    public void onScrollFinished() {
    }

    @Override
    public void onScrollStateChanged(int i) {
        // In search mode, scroll state 1 hides the keyboard. Presses are enabled only in state 0,
        // so a cell is not pressed while the list moves.
        if (this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.SEARCH && i == 1) {
            this.pageView.topToolBar.hideKeyboard();
        }
        this.pageView.shelfView.setPressEnabled(i == 0);
    }
}

/*
 * Listener for the outgoing animation that leaves series mode. It sets transitioning for the
 * animation's duration. At the end it pops the series view context and calls
 * ShelfPageView.access$3600. If the series' reading status changed while it was open, it calls
 * ShelfPageView.access$3400. It then restores the search toolbars when search mode is current
 * again and starts the incoming animation.
 */
package com.solnovex.ridi.main.view.library;

import android.view.animation.Animation;

import com.solnovex.ridi.common.database.models.Book;

import java.util.Arrays;

class ShelfPageViewClosure10 implements Animation.AnimationListener {
    final ShelfPageView pageView;
    final ShelfViewContext viewContext;
    final Animation nextAnimation;

    ShelfPageViewClosure10(final ShelfPageView pageView, final ShelfViewContext viewContext, final Animation nextAnimation) {
        this.pageView = pageView;
        this.viewContext = viewContext;
        this.nextAnimation = nextAnimation;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        this.pageView.transitioning = true;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.pageView.transitioning = false;
        // Slot 2 holds the series reading status recorded on entry to series mode, with -1 when
        // none was stored. Slot 3 is set by a book's reading-status callback while in series mode.
        final String seriesId = this.viewContext.getArgument();
        final int intValue = (int) this.viewContext.get(2, -1);
        this.pageView.popViewContext();
        ShelfPageView.access$3600(this.pageView, null, false);
        final Book book = this.pageView.shelfManager.getSeriesBook(seriesId);
        // Example: the stored status is 0 and the series now reports 1. If slot 3 is true, or a
        // status shelf is showing, the series book is passed to access$3400 with status 1.
        if (book != null && intValue >= 0) {
            final int status = this.pageView.shelfManager.getSeriesReadingStatus(seriesId);
            if (intValue != status && ((boolean) this.viewContext.get(3, false) || this.pageView.isShowingStatusShelf())) {
                ShelfPageView.access$3400(this.pageView, status, true, Arrays.asList(book));
            }
        }
        // Going back to search mode shows the top toolbar with mode 2, which displays its search
        // container, and updates the bottom toolbar.
        if (this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.SEARCH) {
            this.pageView.topToolBar.show(2);
            this.pageView.bottomToolBar.update(this.pageView.shelf);
        }
        this.pageView.shelfView.startAnimation(this.nextAnimation);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}

/*
 * Listener for the outgoing animation that enters series mode for one series. It sets
 * transitioning while the animation runs. At the end it calls access$3700 with SERIES and the
 * series id, and stores the series' reading status in the current context's slot 2. It sets the
 * shelf title to the series title, calls access$3600, and starts the incoming animation.
 */
package com.solnovex.ridi.main.view.library;

import android.view.animation.Animation;

import com.solnovex.ridi.common.library.shelf.BookShelf;

class ShelfPageViewClosure9 implements Animation.AnimationListener {
    final ShelfPageView pageView;
    final String seriesId;
    final Animation nextAnimation;

    ShelfPageViewClosure9(final ShelfPageView pageView, final String seriesId, final Animation nextAnimation) {
        this.pageView = pageView;
        this.seriesId = seriesId;
        this.nextAnimation = nextAnimation;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        this.pageView.transitioning = true;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.pageView.transitioning = false;
        BookShelf previousShelf = null;
        // The previous shelf is captured only outside search mode; from search, null is passed to
        // access$3600 along with the search flag.
        final boolean search = this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.SEARCH;
        if (!search) {
            previousShelf = this.pageView.getCurrentViewContext().getShelf();
        }
        ShelfPageView.access$3700(this.pageView, ShelfPageView$ViewMode.SERIES, this.seriesId);
        // The status stored here is the entry value that the exit listener compares against to
        // detect a reading-status change made inside the series.
        this.pageView.getCurrentViewContext().put(2, this.pageView.shelfManager.getSeriesReadingStatus(this.seriesId));
        this.pageView.setShelfTitle(this.pageView.shelfManager.getSeriesBook(this.seriesId).getSeriesTitle());
        ShelfPageView.access$3600(this.pageView, previousShelf, search);
        this.pageView.shelfView.startAnimation(this.nextAnimation);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}

package com.jalvinor.books.viewer.reader.pagecontent;

import android.widget.Scroller;

import host.PageReaderHost;

/**
 * Drives a Scroller animation on PageContentReaderView: kind 0 moves the scroll offsets one step
 * per run and re-posts itself until the scroller finishes, then wraps up the scroll; any other
 * kind marks the scroll as settled and redraws. Both kinds work on the view's scrollSettled flag
 * and settleRunnable.
 */
public final class ScrollRunnable implements Runnable {
    // 0: scroll animation step, otherwise marks the scroll as settled
    public final int kind;
    public final PageContentReaderView view;

    public ScrollRunnable(PageContentReaderView pageContentReaderView, int i) {
        this.kind = i;
        this.view = pageContentReaderView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        PageContentReaderView pageContentReaderView = this.view;
        switch (i) {
            case 0:
                Scroller scroller = pageContentReaderView.scroller;
                // Once finished, continuous mode refreshes the visible pages; otherwise, unless
                // zooming, the current page gets its overlay rendered and every other child page
                // has its overlay cleared, both posted rather than run at once.
                if (scroller.isFinished()) {
                    pageContentReaderView.onScrollFinished();
                    pageContentReaderView.flinging = false;
                    if (pageContentReaderView.continuousMode) {
                        pageContentReaderView.refreshVisiblePages();
                    }
                    else if (!pageContentReaderView.zooming) {
                        pageContentReaderView.pendingRefresh = false;
                        PageContentView pageContentView = null;
                        for (int i2 = 0; i2 < pageContentReaderView.childViews.size(); i2++) {
                            int iKeyAt = pageContentReaderView.childViews.keyAt(i2);
                            PageContentView pageContentView2 = (PageContentView) pageContentReaderView.childViews.get(iKeyAt);
                            if (iKeyAt == pageContentReaderView.currentPage) {
                                pageContentView = pageContentView2;
                            }
                            else {
                                pageContentReaderView.post(new ContentRefreshRunnable(pageContentView2, 1));
                            }
                        }
                        if (pageContentView != null) {
                            pageContentReaderView.post(new ContentRefreshRunnable(pageContentView, 0));
                        }
                    }
                    // A pending scroll-end notice wins over loading the next book, and both flags
                    // are reset so neither fires for a later scroll.
                    if (pageContentReaderView.notifyScrollEnd) {
                        pageContentReaderView.scrollListener.onScrollEnd();
                    }
                    else if (pageContentReaderView.loadNextBookPending) {
                        ((PageReaderHost) pageContentReaderView.scrollListener).loadNextBook();
                    }
                    pageContentReaderView.loadNextBookPending = false;
                    pageContentReaderView.notifyScrollEnd = false;
                    return;
                }
                scroller.computeScrollOffset();
                int currX = scroller.getCurrX();
                int currY = scroller.getCurrY();
                // Only the scroller's movement since the last step is added: lastScrollerX 100,
                // currX 140 and scrollOffsetX 20 give a new offset of 60.
                pageContentReaderView.scrollOffsetX = (currX - pageContentReaderView.lastScrollerX) + pageContentReaderView.scrollOffsetX;
                pageContentReaderView.scrollOffsetY = (currY - pageContentReaderView.lastScrollerY) + pageContentReaderView.scrollOffsetY;
                pageContentReaderView.lastScrollerX = currX;
                pageContentReaderView.lastScrollerY = currY;
                pageContentReaderView.scrollSettled = false;
                ScrollRunnable runnable = pageContentReaderView.settleRunnable;
                if (runnable != null) {
                    // A pending settle step is dropped so it cannot mark the scroll settled while
                    // the animation still moves.
                    pageContentReaderView.mainHandler.removeCallbacks(runnable);
                }
                pageContentReaderView.scrollListener.onScrollChanged();
                pageContentReaderView.requestLayout();
                // Posting itself schedules the next step; the loop stops only in the finished
                // branch.
                pageContentReaderView.post(this);
                return;
            default:
                pageContentReaderView.scrollSettled = true;
                pageContentReaderView.settleRunnable = null;
                pageContentReaderView.invalidate();
                return;
        }
    }
}

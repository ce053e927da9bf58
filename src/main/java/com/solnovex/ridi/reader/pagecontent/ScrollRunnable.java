/*
 * Steps a PageContentReaderView's scroller and writes the results into the reader view's own
 * scroll fields, keeping no state of its own. The run after the scroll ends either performs a
 * pending reset or, if the user is not touching the screen, releases every child except the
 * current one and settles that one. It then reports at most one direction to the listener.
 */
package com.solnovex.ridi.reader.pagecontent;

/**
 *
 * This class is a runnable that handles scrolling of reader's tiles.
 *
 *  While the scroller is running it applies one step per frame and
 *  reposts itself; once it has finished, the current page is settled
 *  and the other pages are released.
 *
 */


class ScrollRunnable implements Runnable
{


    final PageContentReaderView readerView;


    ScrollRunnable(final PageContentReaderView readerView)
    {
        this.readerView = readerView;
    }


    @Override
    public void run()
    {
        if (!readerView.scroller.isFinished())
        {
            readerView.scroller.computeScrollOffset();

            final int x = readerView.scroller.getCurrX();
            final int y = readerView.scroller.getCurrY();
            // Only the change since the last frame is applied, so scrollerLastX and scrollerLastY
            // must hold the scroll's start position when it begins. With a last x of 100 and a
            // current x of 130, xScroll grows by 30.
            final int dx = x - readerView.scrollerLastX;
            final int dy = y - readerView.scrollerLastY;
            readerView.xScroll += dx;
            readerView.yScroll += dy;
            readerView.scrollerLastX = x;
            readerView.scrollerLastY = y;
            readerView.listener.onScrolled();
            readerView.requestLayout();

            // Posting itself again runs the next step on a later pass of the view's message queue,
            // until the scroller reports it has finished.
            readerView.post(this);
        }
        else
        {
            readerView.scrollerRunning = false;
            // A pending reset takes precedence, and the release and settle step is skipped.
            if (readerView.pendingReset)
            {
                readerView.resetViews();
            }
            else
            {
                // While the user is still touching the screen, the children are left in place and
                // moving stays set.
                if (!readerView.userInteracting)
                {
                    readerView.moving = false;
                    PageContentView possiblyHiddenChild = null;
                    for (int i = 0; i < readerView.childViews.size(); i++)
                    {
                        final int key = readerView.childViews.keyAt(i);
                        final PageContentView v = readerView.childViews.get(key);
                        // Every child stored under a key other than current is released. The child
                        // under current is settled only after the loop ends.
                        if (key != readerView.current)
                        {
                            readerView.releaseChild(v);
                        }
                        else
                        {
                            possiblyHiddenChild = v;
                        }
                    }
                    if (possiblyHiddenChild != null)
                    {
                        readerView.settleChild(possiblyHiddenChild);
                    }
                }
            }
            // Backward wins if both flags are set. Both are cleared so that the next scroll does
            // not report this move again.
            if (readerView.movedBackward)
            {
                readerView.listener.onMovedBackward();
            }
            else if (readerView.movedForward)
            {
                readerView.listener.onMovedForward();
            }
            readerView.movedForward = readerView.movedBackward = false;
        }
    }
}

/*
 * Lays out a book's pages in the background with a NoOpPainter and publishes each new page start
 * to the owner's page locations. Callbacks from an older generation or a cancelled run are
 * ignored. While the reader is still seeking its current location, it jumps to the page that holds
 * it, or posts progress toward it. On completion it marks paging done, enables history and writes
 * the index file.
 */
package com.jalvinor.books.viewer.reader.bom;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.util.BackgroundTask;
import com.jalvinor.books.viewer.reader.PageAddedEvent;
import com.jalvinor.books.viewer.reader.PaginationFinishedEvent;
import com.jalvinor.books.viewer.reader.PostCreateRunnable;
import com.jalvinor.books.viewer.reader.bom.engine.NodeInfo;

import layout.LayoutManager;
import layout.TextSelector;
import logging.CursorUtil;

public final class PagingTask extends BackgroundTask {
    public final BomReader owner;
    /**
     * A generation number, compared with owner.pagingGeneration so that results of a superseded
     * run are dropped.
     */
    public final int pageIndex;

    public PagingTask(BomReader owner, int pageIndex) {
        this.owner = owner;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        final TextSelector selector = (TextSelector) params[0];
        // A selector whose root has no next node has nothing to lay out.
        if (selector.root.next == null)
            return null;
        NodeInfo startInfo = (NodeInfo) params[1];
        LayoutManager vm = new LayoutManager();
        vm.imageMode = 1;
        NoOpPainter painter = new NoOpPainter(owner, owner.fontState);
        vm.renderer = painter;
        vm.selector = selector;
        vm.restoreContext(startInfo);
        owner.applyFont(painter);
        while (true) {
            if (cancelled.get())
                break;

            // Each pass lays out one page from startInfo and returns the next page's start. null
            // ends the book, and cancellation is checked before each pass.
            NodeInfo newInfo = vm.layoutFrom(startInfo);
            if (newInfo == null)
                break;

            publishProgress(new NodeInfo[]{newInfo});
            startInfo = newInfo;
        }
        return null;
    }

    @Override
    public final void onPreExecute() {
        owner.pageLocations.setPagingDone(false);
    }

    @Override
    public final void onProgressUpdate(Object[] params) {
        NodeInfo[] result = (NodeInfo[]) params;
        // Stale or cancelled callbacks must not add pages, or a newer run's list would get foreign
        // entries.
        if (pageIndex != owner.pagingGeneration) {
            CursorUtil.warn(PagingTask.class, "invalid async task callback");
            return;
        }

        if (cancelled.get()) {
            CursorUtil.warn(PagingTask.class, "cancalled task callback");
            return;
        }
        final NodeInfo newLocation = result[0];
        owner.pageLocations.add(newLocation);
        RxBus.post(new PageAddedEvent());
        if (owner.pagingActive) {
            // Once a page starts after the current location, that location lies on the previous
            // page. Example: starts 0, 100 and new 200 (size 3) with current 150 go to page 1.
            if (owner.currentLocation.compareTo(newLocation) < 0) {
                owner.setPagingState(false);
                owner.goToPage(owner.pageLocations.size()-2);
            } else {
                int rawOffset = owner.currentLocation.getRawOffset();
                // Progress is the new offset as a percent of the current one, e.g. 300 of 600
                // gives 50. A current offset of 0 posts 50.
                int progressPercent = rawOffset != 0 ? newLocation.getRawOffset()*100/rawOffset : 50;
                RxBus.post(new PostCreateRunnable(progressPercent));
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // Nothing is recorded for a book that is no longer valid.
        if (!owner.book.isValid())
            return;

        if (pageIndex != owner.pagingGeneration) {
            return;
        }

        owner.pageLocations.setPagingDone(true);
        RxBus.post(new PaginationFinishedEvent());

        owner.getHistoryStack().setAvailable(true);

        // Still searching at the end means the location is past every page start, so it lies on
        // the last page.
        if (owner.pagingActive) {
            owner.setPagingState(false);
            owner.goToPage(owner.pageLocations.size() - 1);
        }

        owner.pageLocations.writeToFile();
    }
}

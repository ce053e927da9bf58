package com.jalvinor.books.viewer.reader.epub;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

public final class PaginationCancelHandler {
    public final PaginationState listener;
    public final Handler handler;
    public boolean ready;
    /** Set when the run is stopped; later page counts are then dropped. */
    public boolean cancelled;

    public PaginationCancelHandler(PaginationState listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * JavaScript calls arrive off the main thread, so all work is posted to the main looper.
     */
    @JavascriptInterface
    public void calcPageCount(int pageCount) {
        if (pageCount == -1) {
            handler.postDelayed(new ReaderDeferredActionRunnable(this, 2), 300);
        } else {
            handler.post(new ReaderTask(this, pageCount, 11));
        }
    }

    @JavascriptInterface
    public void pageOffsetOfAnchor(float offset) {
        // The page of a table-of-contents anchor within its spine, kept in the nav point table.
        handler.post(() -> {
            if (!cancelled) listener.getNavPointPages().add(offset);
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** A retried count is not asked for again once the run was stopped. */
    public boolean isCompleted() {
        return cancelled;
    }

    public PaginationState getPaginator() {
        return listener;
    }

    public PaginationState getCalculator() {
        return listener;
    }
}

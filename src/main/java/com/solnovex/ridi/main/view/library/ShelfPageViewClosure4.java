/*
 * Per-book action listener that turns a delete request or a reading-status change into calls on
 * the owning ShelfPageView.
 */
package com.solnovex.ridi.main.view.library;

import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.main.view.BookActionListener;

import java.util.Arrays;

class ShelfPageViewClosure4 implements BookActionListener {
    final ShelfPageView pageView;
    final Book book;

    ShelfPageViewClosure4(final ShelfPageView pageView, final Book book) {
        this.pageView = pageView;
        this.book = book;
    }

    @Override
    public void onDeleteRequested() {
        ShelfPageView.access$3500(this.pageView, this.book);
    }

    @Override
    public void onReadingStatusChanged() {
        // Inside a series, the change is only recorded as flag slot 3 on the series context; it is
        // applied once the series is left. Elsewhere, the book's new status goes to access$3400
        // right away.
        if (this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.SERIES) {
            this.pageView.getCurrentViewContext().put(3, true);
        } else {
            ShelfPageView.access$3400(this.pageView, this.book.getReadingStatus(), true, Arrays.asList(this.book));
        }
    }
}

/*
 * Contract for driving a book reader: loading by id, moving between pages, reporting count and
 * position, and exposing its HistoryStack and loading state.
 */
package com.jalvinor.books.viewer.reader;

public interface ReaderController {
    io.reactivex.rxjava3.core.z_2 loadBook(String bookId);

    void setPage(int page);

    boolean hasNext();

    boolean hasPrevious();

    void next();

    void previous();

    void dismiss();

    void reload();

    int getFirstPage();

    int getPageCount();

    int getPageIndex();

    HistoryStack getHistoryStack();

    boolean isLoading();

    String getBookId();

    boolean isValidPage(int page);
}

/*
 * Contract for loading a book's data, reporting steps to a ReaderListener and returning an int.
 */
package com.jalvinor.books.viewer.reader;

import com.jalvinor.books.viewer.common.library.models.Book;

public interface BookDataLoader {
    int loadData(Book book, ReaderListener listener);
}

/*
 * Orders library API items by book ID, delegating the comparison of the two getBookId values to
 * ComparatorUtil.compareValues.
 */
package app.library;

import app.compare.ComparatorUtil;

import com.jalvinor.books.viewer.api.LibraryApi;

import java.util.Comparator;

public final class BookIdComparator implements Comparator<LibraryApi.Items.Item> {
    @Override
    public final int compare(LibraryApi.Items.Item item1, LibraryApi.Items.Item item2) {
        return ComparatorUtil.compareValues(item1.getBookId(), item2.getBookId());
    }
}

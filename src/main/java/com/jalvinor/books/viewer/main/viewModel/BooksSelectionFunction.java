/*
 * A callback over a LibraryBooksViewModel whose mode picks the work. Mode 0 takes the current book
 * list and reconciles the selection with it. When everything is selected, the selection is rebuilt
 * from allSelectableItems; otherwise only the valid selected books still in the list are kept. Any
 * other mode reloads the books and then updates the edit action info, in that order. Both paths
 * return Unit.
 */
package com.jalvinor.books.viewer.main.viewModel;

import com.jalvinor.books.viewer.common.library.models.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;

public final class BooksSelectionFunction implements Function1 {
    public final int mode;
    public final LibraryBooksViewModel viewModel;

    public BooksSelectionFunction(LibraryBooksViewModel libraryBooksViewModel, int i) {
        this.mode = i;
        this.viewModel = libraryBooksViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                List list = (List) obj;
                // With everything selected, the selection is rebuilt from allSelectableItems
                // rather than filtered, so it covers the current selectable items.
                if (this.viewModel.isAllSelected()) {
                    this.viewModel.selectedItems.j(this.viewModel.allSelectableItems.d());
                } else {
                    Set selectedItems = (Set) this.viewModel.selectedItems.d();
                    if (selectedItems != null) {
                        Set value;
                        // A null list clears the selection. If there is no selection set, the
                        // selection is left unchanged.
                        if (list == null) {
                            value = EmptySet.INSTANCE;
                        } else {
                            // keep only the valid books that are still in the list
                            Iterable bookList = selectedItems;
                            ArrayList filtered = new ArrayList();
                            // Selection order is kept. list.contains depends on Book equality, and
                            // a book that fails isValid is dropped even if it is still listed.
                            for (Object element : bookList) {
                                Book book = (Book) element;
                                if (book.isValid() && list.contains(book)) {
                                    filtered.add(element);
                                }
                            }
                            value = CollectionsKt.y0(filtered);
                        }
                        this.viewModel.selectedItems.j(value);
                    }
                }
                return Unit.INSTANCE;
            default:
                // loadBooks is called before updateEditActionInfo, so the edit info is computed
                // after the reload has been started.
                this.viewModel.loadBooks();
                this.viewModel.updateEditActionInfo();
                return Unit.INSTANCE;
        }
    }
}

/*
 * Forwards observed values to LibraryShelvesFragment. The action code picks one of seven static
 * handlers and decides how the single untyped argument is cast: to a String, a SortOrder, a List,
 * a Mode or an Integer.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LibraryShelvesStateFunction implements Function1 {

    public final int action;
    public final LibraryShelvesFragment fragment;

    public LibraryShelvesStateFunction(LibraryShelvesFragment libraryShelvesFragment, int mode) {
        this.action = mode;
        this.fragment = libraryShelvesFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object state) {
        // The argument's runtime type must match the code. For example, action 3 requires a Mode,
        // and a SortOrder passed there throws ClassCastException.
        switch (this.action) {
            case 0:
                return LibraryShelvesFragment.createShelf(this.fragment, (String) state);
            case 1:
                return LibraryShelvesFragment.saveSortOrder(this.fragment, (LibraryShelvesViewModel.SortOrder) state);
            case 2:
                return LibraryShelvesFragment.updateShelves(this.fragment, (List) state);
            case 3:
                return LibraryShelvesFragment.applyEditMode(this.fragment, (LibraryShelvesViewModel.Mode) state);
            case 4:
                // The value is cast, not unboxed, so a null value reaches scrollToSelectedShelf as
                // null.
                return LibraryShelvesFragment.scrollToSelectedShelf(this.fragment, (Integer) state);
            case 5:
                return LibraryShelvesFragment.onSortOrderChanged(this.fragment, (LibraryShelvesViewModel.SortOrder) state);
            // Every code above 5 ends in onShelvesLoaded, so codes 2 and 6 both deliver a shelf
            // list, each to a different handler.
            default:
                return LibraryShelvesFragment.onShelvesLoaded(this.fragment, (List) state);
        }
    }
}

/*
 * Lazily creates objects for LibraryShelvesFragment through static fragment methods. Action 0
 * builds the adapter, and any other code builds the view model.
 */
package com.jalvinor.books.viewer.main.fragment;

import kotlin.jvm.functions.Function0;

public final class LibraryShelvesSupplier implements Function0 {

    public final int action;
    public final LibraryShelvesFragment fragment;

    public LibraryShelvesSupplier(LibraryShelvesFragment libraryShelvesFragment, int i) {
        this.action = i;
        this.fragment = libraryShelvesFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // This class keeps no result, so each invoke calls the fragment method again.
        switch (this.action) {
            case 0:
                return LibraryShelvesFragment.createAdapter(this.fragment);
            default:
                return LibraryShelvesFragment.createViewModel(this.fragment);
        }
    }
}

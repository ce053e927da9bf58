/*
 * Binds edit state to a top sub bar for two screens, with kind choosing the handler: kinds 0 and 1
 * use the searched-books helpers for state and filter info, while kind 2 and any other kind use
 * the shelf-adding helpers for visibility and title. EditActionBase goes to kinds 0 and 2, and
 * EditActionInfo to kind 1 and the default branch.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;
import com.jalvinor.books.viewer.main.viewModel.EditActionBase;
import com.jalvinor.books.viewer.main.viewModel.EditActionInfo;

import kotlin.jvm.functions.Function1;

public final class LibraryTopBarCallback implements Function1 {
    public final int kind;

    public final LibraryTopSubBar topBar;

    public LibraryTopBarCallback(LibraryTopSubBar topBar, int kind) {
        this.kind = kind;
        this.topBar = topBar;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LibrarySearchedBooksFragment.updateSubBarState(this.topBar, (EditActionBase) obj);
            case 1:
                return LibrarySearchedBooksFragment.updateSubBarFilter(this.topBar, (EditActionInfo) obj);
            case 2:
                return LibraryShelfAddingBooksFragment.bindTopSubBarVisibility(this.topBar, (EditActionBase) obj);
            default:
                return LibraryShelfAddingBooksFragment.bindTopSubBarTitle(this.topBar, (EditActionInfo) obj);
        }
    }

}

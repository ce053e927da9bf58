/*
 * A no-argument callback over a LibrarySharedViewModel whose kind picks the result. Kind 0 queries
 * all Shelf records from the repository's Realm, and kind 1 returns the shelvesFirst results
 * sorted by name in ascending order. Kind 2 clears the loading flag, refreshes the filter state
 * and returns Unit. Any other kind returns shelvesFirst unsorted.
 */
package com.jalvinor.books.viewer.main.viewModel;

import com.jalvinor.books.viewer.common.library.models.Shelf;

import io.realm.RealmResults;
import io.realm.Sort;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SharedViewModelSupplier implements Function0 {
    public final int kind;
    public final LibrarySharedViewModel viewModel;

    public SharedViewModelSupplier(LibrarySharedViewModel librarySharedViewModel, int i) {
        this.kind = i;
        this.viewModel = librarySharedViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        LibrarySharedViewModel librarySharedViewModel = this.viewModel;
        switch (this.kind) {
            case 0:
                return librarySharedViewModel.getRepository().getRealm().where(Shelf.class).findAll();
            case 1:
                // Realm's sort returns new sorted results, leaving shelvesFirst in its own order;
                // the cast requires shelvesFirst to hold RealmResults of Shelf.
                return ((RealmResults<Shelf>) librarySharedViewModel.shelvesFirst.getValue()).sort("name", Sort.ASCENDING);
            case 2:
                // Loading is cleared before the filter state is refreshed.
                librarySharedViewModel.loading.set(false);
                librarySharedViewModel.refreshFilterState();
                return Unit.INSTANCE;
            default:
                return (RealmResults<Shelf>) librarySharedViewModel.shelvesFirst.getValue();
        }
    }
}

package com.jalvinor.books.viewer.main.viewModel;

import io.realm.J0_2;
import io.realm.Sort;
import io.realm.internal.OsResults;
import io.realm.internal.objectstore.OsKeyPathMapping;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One function type whose behaviour is picked by kind. 0 queries all shelves, 1 gives the
 * shelvesFirst results sorted ascending, 2 ends loading and republishes filters, and any other
 * value returns shelvesFirst as is.
 */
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
                String str = LibrarySharedViewModel.toStringLabel;
                return librarySharedViewModel.getRepository().getShelfStore().query().findAll();
            case 1:
                String str2 = LibrarySharedViewModel.toStringLabel;
                io.realm.U_2 results = (J0_2) librarySharedViewModel.shelvesFirst.getValue();
                io.realm.e_2 realm = results.a;
                OsKeyPathMapping keyPathMapping = realm.a0().e;
                Sort sort = Sort.ASCENDING;
                OsResults sortedResults = results.d.n(keyPathMapping, sort);
                String className = results.c;
                io.realm.U_2 sorted;
                // The sorted results are built from the class name when the source has one, and
                // from the other stored form when it does not.
                if (className != null) {
                    sorted = new J0_2(realm, sortedResults, className);
                } else {
                    sorted = new J0_2(realm, sortedResults, results.b, false);
                }
                sorted.a.m();
                sorted.d.j();
                return sorted;
            case 2:
                // Loading is cleared before the filters are pushed, so observers of the new
                // filters see loading already off.
                librarySharedViewModel.loading.set(false);
                androidx.lifecycle.N_2 filtersLiveData = librarySharedViewModel.filtersLiveData;
                LibrarySharedViewModel.updateFilters(librarySharedViewModel.filters, filtersLiveData);
                return Unit.INSTANCE;
            default:
                String str3 = LibrarySharedViewModel.toStringLabel;
                return (J0_2) librarySharedViewModel.shelvesFirst.getValue();
        }
    }
}

/*
 * A no-argument callback that refreshes a LibraryShelvesViewModel and returns Unit. Both branches
 * of the mode switch do the same thing, so every mode value gives the same result.
 */
package com.jalvinor.books.viewer.main.viewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShelvesRefreshFunction implements Function0 {
    public final int mode;
    public final LibraryShelvesViewModel viewModel;

    public ShelvesRefreshFunction(LibraryShelvesViewModel libraryShelvesViewModel, int i) {
        this.mode = i;
        this.viewModel = libraryShelvesViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.viewModel.refresh();
                return Unit.INSTANCE;
            default:
                this.viewModel.refresh();
                return Unit.INSTANCE;
        }
    }
}

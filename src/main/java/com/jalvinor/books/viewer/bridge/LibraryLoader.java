/*
 * No-argument callback over an RNLibraryManagerModule. Variant 0 calls destroyLibrary, any other
 * variant calls updateRentalStates, and that call's result is returned as is.
 */
package com.jalvinor.books.viewer.bridge;

import kotlin.jvm.functions.Function0;

public final class LibraryLoader implements Function0 {

    public final int variant;

    public final RNLibraryManagerModule module;

    public LibraryLoader(RNLibraryManagerModule module, int variant) {
        this.variant = variant;
        this.module = module;
    }

    @Override
    public final Object invoke() {
        return switch (this.variant) {
            case 0 -> RNLibraryManagerModule.destroyLibrary(this.module);
            default -> RNLibraryManagerModule.updateRentalStates(this.module);
        };
    }
}

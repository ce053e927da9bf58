/*
 * No-argument callback holding a ReadableArray and an RNLibraryManagerModule. Variant 0 passes
 * both to removeBooksCallback, any other variant to handleBooksDeleted, and that call's result is
 * returned.
 */
package com.jalvinor.books.viewer.bridge;

import com.facebook.react.bridge.ReadableArray;

import kotlin.jvm.functions.Function0;

public final class ReadableArrayTask implements Function0 {

    public final int variant;

    public final ReadableArray array;

    public final RNLibraryManagerModule module;

    public ReadableArrayTask(ReadableArray array, RNLibraryManagerModule module, int variant) {
        this.variant = variant;
        this.array = array;
        this.module = module;
    }

    @Override
    public final Object invoke() {
        return switch (this.variant) {
            case 0 -> RNLibraryManagerModule.removeBooksCallback(this.array, this.module);
            default -> RNLibraryManagerModule.handleBooksDeleted(this.array, this.module);
        };
    }
}

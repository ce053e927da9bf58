/*
 * One-argument callback that receives a LibraryApi.Items result and passes it, with the captured
 * module and list, to RNLibraryManagerModule. Variant 0 goes to onBooksInsertedSynced and any
 * other variant to onBooksDeletedSynced.
 */
package com.jalvinor.books.viewer.bridge;

import com.jalvinor.books.viewer.api.LibraryApi;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LibraryItemsHandler implements Function1 {

    public final int variant;

    public final RNLibraryManagerModule module;

    public final List list;

    public LibraryItemsHandler(RNLibraryManagerModule module, List list, int variant) {
        this.variant = variant;
        this.module = module;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        return switch (this.variant) {
            // The argument is cast without a check, so anything other than LibraryApi.Items fails
            // here with ClassCastException.
            case 0 -> RNLibraryManagerModule.onBooksInsertedSynced(this.module, this.list, (LibraryApi.Items) obj);
            default -> RNLibraryManagerModule.onBooksDeletedSynced(this.module, this.list, (LibraryApi.Items) obj);
        };
    }
}

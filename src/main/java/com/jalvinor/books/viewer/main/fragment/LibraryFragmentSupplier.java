/*
 * Lazy factory for a LibraryFragment: invoking kind 0 creates its view model and any other kind
 * its tab layout, each built by a static helper given the fragment.
 */
package com.jalvinor.books.viewer.main.fragment;

import kotlin.jvm.functions.Function0;

public final class LibraryFragmentSupplier implements Function0 {
    public final int kind;

    public final LibraryFragment fragment;

    public LibraryFragmentSupplier(LibraryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LibraryFragment.createViewModel(this.fragment);
            default:
                return LibraryFragment.createTabLayout(this.fragment);
        }
    }

}

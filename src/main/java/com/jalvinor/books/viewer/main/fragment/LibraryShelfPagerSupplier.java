/*
 * Lazy provider for the shelf pager fragment: kind 0 resolves its view model and any other kind
 * its recent book bar, each through a static helper given the fragment.
 */
package com.jalvinor.books.viewer.main.fragment;

import kotlin.jvm.functions.Function0;

public final class LibraryShelfPagerSupplier implements Function0 {
    public final int kind;

    public final LibraryShelfPagerFragment fragment;

    public LibraryShelfPagerSupplier(LibraryShelfPagerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LibraryShelfPagerFragment.resolveViewModel(this.fragment);
            default:
                return LibraryShelfPagerFragment.resolveRecentBookBar(this.fragment);
        }
    }

}

/*
 * Lazily supplies one of two values from a LibraryDownloadedGroupBooksFragment, so a single class
 * can back two zero-argument providers. The action code fixed at construction picks which value.
 */
package com.jalvinor.books.viewer.main.fragment;

import kotlin.jvm.functions.Function0;

public final class LibraryDownloadedGroupBooksSupplier implements Function0 {
    public final int action;
    public final LibraryDownloadedGroupBooksFragment fragment;

    public LibraryDownloadedGroupBooksSupplier(LibraryDownloadedGroupBooksFragment libraryDownloadedGroupBooksFragment, int i) {
        this.action = i;
        this.fragment = libraryDownloadedGroupBooksFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Action 0 yields the fragment's view model. Every other code, not just 1, falls through
        // to the recent-book bar.
        switch (this.action) {
            case 0:
                return this.fragment.getViewModel();
            default:
                return this.fragment.getRecentBookBar();
        }
    }
}

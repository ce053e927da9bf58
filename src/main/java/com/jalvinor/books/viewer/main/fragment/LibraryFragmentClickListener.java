/*
 * Routes clicks from several LibraryFragment views to the matching static handler on that
 * fragment, using an integer action code set once in the constructor. Each handler receives the
 * fragment and the clicked view, and the listener keeps no other state.
 */
package com.jalvinor.books.viewer.main.fragment;

public final class LibraryFragmentClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final LibraryFragment fragment;

    public LibraryFragmentClickListener(LibraryFragment libraryFragment, int i) {
        this.action = i;
        this.fragment = libraryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // Codes 0 through 7 each select one handler, and each branch returns right after its call,
        // so only one handler runs per click.
        switch (this.action) {
            case 0:
                LibraryFragment.onSearchMenuClicked(this.fragment, view);
                return;
            case 1:
                LibraryFragment.onShareClicked(this.fragment, view);
                return;
            case 2:
                LibraryFragment.showSearch(this.fragment, view);
                return;
            case 3:
                LibraryFragment.onSearchOpenClicked(this.fragment, view);
                return;
            case 4:
                LibraryFragment.onCancelSearchClicked(this.fragment, view);
                return;
            case 5:
                LibraryFragment.hideDownloadBanner(this.fragment, view);
                return;
            case 6:
                LibraryFragment.onSearchCloseClicked(this.fragment, view);
                return;
            case 7:
                LibraryFragment.onTopBarEventClicked(this.fragment, view);
                return;
            // Any code outside 0 to 7, including negatives, triggers a refresh, so an unexpected
            // code does not throw.
            default:
                LibraryFragment.onRefreshButtonClicked(this.fragment, view);
                return;
        }
    }
}

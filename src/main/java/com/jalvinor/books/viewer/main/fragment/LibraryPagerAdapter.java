/*
 * Supplies the library's four ViewPager2 pages, building a new fragment for each position whenever
 * the adapter asks for one.
 */
package com.jalvinor.books.viewer.main.fragment;

import androidx.fragment.app.Fragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class LibraryPagerAdapter extends FragmentStateAdapter {
    @Override
    public final Fragment createFragment(int i) {
        if (i == 0) {
            return new LibraryRecentHomeFragment();
        } else if (i == 1) {
            return new LibraryShelfPagerFragment();
        } else if (i == 2) {
            return new LibraryPurchasedBooksFragment();
        } else if (i != 3) {
            // Positions outside 0 to 3 throw; getItemCount keeps the pager within that range.
            throw new IllegalArgumentException();
        } else {
            return new LibraryInterestContentsFragment();
        }
    }

    @Override
    public final int getItemCount() {
        // Must match the number of branches in createFragment.
        return 4;
    }

    public LibraryPagerAdapter(Fragment fragment) {
        super(fragment);
    }
}

/*
 * Supplies a ViewPager2 with one page for the default shelf, one per shelf and one per filter
 * item, with the view model deciding which position is which. Each page gets a stable item id so
 * FragmentStateAdapter can keep a page's fragment when pages move and drop it once its shelf or
 * category is gone; getItemId hands the ids out and containsItem must recognise exactly those ids.
 */
package app.library.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.fragment.LibraryCategoryShelfBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibraryPrimaryShelfBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibraryShelfBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibraryShelfPagerFragment
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicLong

class LibraryShelfPagerAdapter(fragment: LibraryShelfPagerFragment, val viewModel: LibrarySharedViewModel) : FragmentStateAdapter(fragment) {
    /**
     * Maps a shelf uuid to its item id. An id is taken from nextId the first time a uuid is seen,
     * so shelf ids start at 1 and a shelf keeps its id when its position changes.
     */
    val itemIds = LinkedHashMap<String, Long>()
    val nextId = AtomicLong()

    /**
     * Shelves plus one default page plus the filter items: 3 shelves and 2 filter items give 6
     * pages, and downloaded-only viewing drops the shelves, giving 3. filterItems must hold a
     * value or !! throws.
     */
    override fun getItemCount(): Int {
        return if (AppPreferences.isOnlyViewingDownloadedBooks2()) {
            0
        } else {
            viewModel.getShelves().size
        } + 1 + viewModel.filterItems.value!!.size
    }

    /**
     * This reverses getItemId. 0 and Long.MIN_VALUE are always kept. Other negative ids live while
     * a filter item has that negated category id, and positive ids live while a current shelf's
     * uuid still maps to them.
     */
    override fun containsItem(itemId: Long): Boolean {
        if (itemId == 0L) {
            return true
        } else if (itemId < 0) {
            if (itemId == Long.MIN_VALUE) {
                return true
            }
            return viewModel.filterItems.value!!.any {
                val categoryId = it.filter!!.categoryId
                categoryId != null && -categoryId.toLong() == itemId
            }
        }
        return viewModel.getShelves().map { it.uuid }.any { itemIds[it] == itemId }
    }

    override fun getItemId(position: Int): Long {
        return when {
            LibrarySharedViewModel.isDefaultShelfId(position) -> 0
            // A filter item's id is its negated category id, so category 7 gives -7. With no
            // category id the page gets Long.MIN_VALUE.
            viewModel.isExtraItemPosition(position) -> -(viewModel.getFilterItem(position).filter!!.categoryId ?: return Long.MIN_VALUE).toLong()
            else -> itemIds.getOrPut(viewModel.getShelf(position).uuid) {
                nextId.incrementAndGet()
            }
        }
    }

    override fun createFragment(position: Int): Fragment {
        return when {
            LibrarySharedViewModel.isDefaultShelfId(position) -> LibraryPrimaryShelfBooksFragment()
            viewModel.isExtraItemPosition(position) -> LibraryCategoryShelfBooksFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("category_id", this@LibraryShelfPagerAdapter.viewModel.getFilterItem(position).filter!!.categoryId ?: 0)
                }
            }
            else -> LibraryShelfBooksFragment().apply {
                arguments = Bundle().apply {
                    putString("shelf_uuid", this@LibraryShelfPagerAdapter.viewModel.getShelf(position).uuid)
                }
            }
        }
    }
}

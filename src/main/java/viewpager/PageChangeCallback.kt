package viewpager

import androidx.viewpager2.widget.ViewPager2
import com.jalvinor.books.viewer.main.fragment.LibraryShelfPagerFragment

/** The shelf pager's page is the selected shelf, and decides the shelf and count the sub bar shows. */
class PageChangeCallback(private val fragment: LibraryShelfPagerFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.sharedViewModel.selectedShelfIndex.value = position
        fragment.sharedViewModel.updateShelfFilterItems()
        fragment.updateTopSubBarState()
    }
}

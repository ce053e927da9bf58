/*
 * Reacts to pager page changes for two screens chosen by kind: kind 0 remembers the reading note
 * tab and updates its title bar, while any other kind sends the selected page, and for kind 1 the
 * scroll state, to the library view model.
 */
package app.callbacks

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.AnnotationType
import androidx.viewpager2.widget.ViewPager2

// Page change callback; kind selects the screen it serves.
class TabChangeListener(
    val fragment: Fragment,
    val list: Any,
    val kind: Int
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        if (kind == 0) {
            fragment as ReadingNoteFragment

            val last = list as ArrayList<AnnotationReadingNoteBase>
            // Acts only while the fragment has a view and list has an entry at position; it saves
            // viewPager.currentItem, not the position argument, as last_tab_index.
            if (fragment.view != null) {
                if (last.getOrNull(position) != null) {
                    fragment.requireArguments().putInt("last_tab_index", fragment.viewPager.currentItem)
                    fragment.titleBar.currentTabType = AnnotationType.entries[position]
                }
            }
        } else {
            fragment as LibraryFragment

            fragment.viewModel.selectedPage.value = position
            // On page 0 pull-to-refresh is turned off; other pages leave it as it is.
            if (position == 0) {
                val swipeLayout = list as SwipeRefreshLayout
                swipeLayout.isEnabled = false
            }
        }
    }

    override fun onPageScrollStateChanged(position: Int) {
        // position here carries the scroll state; only kind 1 stores it, so other non-zero kinds
        // ignore scrolling.
        if (kind == 1) {
            fragment as LibraryFragment
            fragment.viewModel.pageScrollState = position
        }
    }
}

/*
 * Moves the fragment's view pager, without animation, to the page at the selected tab's index.
 * Reselecting or unselecting a tab does nothing.
 */
package co.vellezo.offerwall.ui.base.listpager

import com.braroto.oss.barista.tabs.ANTabBar
import com.braroto.oss.barista.tabs.ANTabBarItem

class ListPagerTabListener(
    val fragment: DefaultOfwListPagerFragment,
) : ANTabBar.OnANTabSelectedListener {
    override fun onTabReselected(tab: ANTabBarItem) = Unit

    override fun onTabSelected(tab: ANTabBarItem) {
        val index = fragment.tabBar.getIndexAt(tab)
        fragment.viewPager.setCurrentItem(index, false)
    }

    override fun onTabUnselected(item: ANTabBarItem?) = Unit
}

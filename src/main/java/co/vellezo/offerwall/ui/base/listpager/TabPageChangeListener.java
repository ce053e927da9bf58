/*
 * Keeps a pager fragment's tab bar in step with its ViewPager. When a page becomes selected, the
 * tab at the same index is marked selected and scrolled to the center of the bar. Scroll progress
 * and scroll state changes are ignored.
 */
package co.vellezo.offerwall.ui.base.listpager;

import androidx.viewpager.widget.ViewPager;

import com.braroto.oss.barista.tabs.ANTabBarItem;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final DefaultOfwListPagerFragment fragment;

    public TabPageChangeListener(DefaultOfwListPagerFragment defaultOfwListPagerFragment) {
        this.fragment = defaultOfwListPagerFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        DefaultOfwListPagerFragment ofwListPagerFragment = this.fragment;
        ANTabBarItem tabAt = ofwListPagerFragment.getTabBar().getTabAt(i);
        ofwListPagerFragment.getTabBar().setSelectedItem(tabAt);
        ofwListPagerFragment.getTabBar().scrollToCenter(i);
    }
}

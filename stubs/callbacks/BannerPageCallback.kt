// Stand-in for the offerwall SDK (not served): the banner pager's callback of the ad list: a drag stops the banners' auto-scroll and
// rest starts it again.
package callbacks

import androidx.viewpager2.widget.ViewPager2
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment

class BannerPageCallback(private val fragment: DefaultOfwListFragment, kind: Int) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager2.SCROLL_STATE_DRAGGING -> fragment.disposables?.clear()
            ViewPager2.SCROLL_STATE_IDLE -> fragment.startAutoScroll()
        }
    }
}

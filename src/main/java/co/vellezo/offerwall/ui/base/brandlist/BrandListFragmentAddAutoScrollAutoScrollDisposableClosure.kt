/*
 * Advances the fragment's banner pager one animated page per call, wrapping to the start.
 */
package co.vellezo.offerwall.ui.base.brandlist

import co.vellezo.offerwall.utils.OfferwallUtils

internal class BrandListFragmentAddAutoScrollAutoScrollDisposableClosure(private val fragment: BrandListFragment) : (Long) -> Unit {

    override fun invoke(tick: Long) {
        val viewPager = fragment.bannerPager ?: return
        val currentItem = viewPager.currentItem
        val nextPosition = currentItem + 1
        // With 5 items, page 4 goes to 0; with one item, page 0 stays and the call returns early.
        val newPosition = if (nextPosition >= fragment.bannerAdapter.itemCount) 0 else nextPosition
        if (currentItem == newPosition) return
        fragment.bannerPager?.let {
            OfferwallUtils.animatePageTo(it, newPosition)
        }
    }
}

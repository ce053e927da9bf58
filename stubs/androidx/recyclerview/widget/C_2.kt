// Stand-in for the offerwall SDK (not served): the ad lists' scroll listener, which its decompiled callers name androidx.recyclerview.widget.C_2
// (no such class in the served RecyclerView): when a scroll comes to rest, the list records the ads
// now in view (kind 1: the brand list, otherwise the plain list).
package androidx.recyclerview.widget

import co.vellezo.offerwall.ui.base.brandlist.BrandListFragment
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment

class C_2(private val fragment: Any, private val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        when (kind) {
            1 -> (fragment as BrandListFragment).trackVisibleImpressions()
            else -> (fragment as DefaultOfwListFragment).trackVisibleItems()
        }
    }
}

/*
 * Forwards a banner click to the adapter's listener, if one is set, with the item at that position
 * and the position wrapped by the item count. With 3 items, 7 becomes 1, and a single item always
 * gives 0.
 */
package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.data.BannerEntity

internal class VellezoOfwBannerAdapterOnBannerClickClosure(private val adapter: BannerAdapter) : (Int) ->Unit {

    override fun invoke(position: Int) {
        val items: List<BannerEntity>
        val bannerEntity = adapter.getItem(position)

        if (adapter.bannerClickListener != null ) {
            items = adapter.items
            adapter.bannerClickListener!!.invoke(
                bannerEntity, if (items.size > 1) position % items.size else 0
            )
        }
    }
}

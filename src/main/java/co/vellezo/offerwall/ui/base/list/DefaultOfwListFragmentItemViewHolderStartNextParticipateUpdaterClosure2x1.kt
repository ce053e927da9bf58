/*
 * Timer tick handler for an ad row: each tick ignores its count and rewrites the holder's
 * call-to-action text from the captured ad.
 */
package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment.ItemViewHolder

internal class DefaultOfwListFragmentItemViewHolderStartNextParticipateUpdaterClosure2x1(
    private val holder: ItemViewHolder,
    private val ad: Ad
) : (Long) -> Unit {

    override fun invoke(tick: Long) {
        holder.refresh(ad)
    }
}

/*
 * Refreshes the fragment's countdown text for one fixed ad on each tick, without reading the tick
 * value.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.data.Ad

internal class DefaultOfwDetailFragmentStartNextParticipateUpdaterDisposableClosure1x1(private val fragment: DefaultOfwDetailFragment, private val ad: Ad) : (Long) -> Unit {
    override fun invoke(timestamp: Long) {
        fragment.updateCountdownText(ad)
    }
}

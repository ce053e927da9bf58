/*
 * Runs the brand-list updater inside a fresh scope from coroutineScope and suspends until that
 * scope ends, so the calling coroutine stays busy while the text refreshes.
 */
package co.vellezo.offerwall.ui.base.brandlist

import co.vellezo.offerwall.data.Ad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Keeps the brand list's next-participation text up to date.
 */
internal class BrandListViewHolderBindClosure3(
    private val holder: BrandListViewHolder,
    private val ad: Ad
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        coroutineScope(BrandListViewHolderDelayNextParticipateUpdater(holder, ad))
    }
}

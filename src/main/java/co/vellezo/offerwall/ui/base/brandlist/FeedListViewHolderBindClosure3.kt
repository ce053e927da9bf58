/*
 * Runs the feed-list updater inside a fresh scope from coroutineScope and suspends until that
 * scope ends; the scope argument is not used.
 */
package co.vellezo.offerwall.ui.base.brandlist

import co.vellezo.offerwall.data.Ad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class FeedListViewHolderBindClosure3(
    private val holder: FeedListViewHolder,
    private val ad: Ad
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        coroutineScope(FeedListViewHolderDelayNextParticipateUpdater(holder, ad))
    }

}

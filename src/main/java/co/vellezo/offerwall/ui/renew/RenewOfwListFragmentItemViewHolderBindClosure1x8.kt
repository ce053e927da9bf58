/*
 * Coroutine body for a renew row that runs its per-second participation updater in a child scope
 * until cancelled; the passed scope goes unused.
 */
package co.vellezo.offerwall.ui.renew

import co.vellezo.offerwall.data.Ad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class RenewOfwListFragmentItemViewHolderBindClosure1x8(
    private val holder: RenewItemViewHolder,
    private val ad: Ad,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        coroutineScope { delayNextParticipateUpdater(holder, ad) }
    }
}

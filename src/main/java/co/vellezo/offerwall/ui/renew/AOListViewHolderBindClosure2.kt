/*
 * Coroutine body that runs the participation updater for one holder and ad; it returns only when
 * that loop stops on cancellation.
 */
package co.vellezo.offerwall.ui.renew

import co.vellezo.offerwall.data.Ad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class AOListViewHolderBindClosure2(
    private val holder: AOListViewHolder,
    private val ad: Ad,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        coroutineScope { delayNextParticipateUpdater(holder, ad) }
    }
}

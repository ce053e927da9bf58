/*
 * Rewrites the holder's infoTitle text from the ad's reward text, passed through
 * ToastHelper.highlight with the fixed arguments 18 and 14.
 */
package co.vellezo.offerwall.ui.base.brandlist

import co.vellezo.offerwall.data.Ad
import com.jalvinor.books.viewer.reader.ToastHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class FeedListViewHolderDelayNextParticipateUpdater(
    private val holder: FeedListViewHolder,
    private val ad: Ad
) : suspend (CoroutineScope) -> Unit {
    // Refreshes the text once a second while the scope is active.
    override suspend fun invoke(scope: CoroutineScope) {
        // Exits once the scope stops being active; a cancellation during delay instead throws out
        // of the loop.
        while (scope.isActive) {
            holder.infoTitle.text =
                ToastHelper.highlight(18, 14, ToastHelper.rewardText(ad))
            delay(1000)
        }
    }
}

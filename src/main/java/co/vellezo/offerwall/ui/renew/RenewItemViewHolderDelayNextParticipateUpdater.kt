/*
 * Per-second updater for renew list rows that picks the target view and the highlight arguments
 * from the current list type.
 */
package co.vellezo.offerwall.ui.renew

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ListType
import co.vellezo.offerwall.data.Ad
import com.jalvinor.books.viewer.reader.ToastHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Refreshes the participation text once per second while the scope is active.
internal suspend fun CoroutineScope.delayNextParticipateUpdater(holder: RenewItemViewHolder, ad: Ad) {
    while (isActive) {
        val message = ToastHelper.participateMessage(ad)
        // Read on every tick, so a change of list type applies from the next second.
        val listType = VellezoInternal.webViewParams.listType

        val textView = when (listType) {
            ListType.Feed,
            ListType.List,
                -> holder.ctaDescriptionView
            ListType.FeedWithCta -> holder.ctaButton
        }

        // Feed uses its own argument pair, while List and FeedWithCta share the other one.
        val messageBuilder = ToastHelper.highlightedMessage(
            if (listType == ListType.Feed) 18 else 13,
            if (listType == ListType.Feed) 14 else 11,
            message
        )

        // When the chosen view is null nothing is set, but the loop keeps running.
        textView?.text = messageBuilder

        delay(1000L)
    }
}

package co.vellezo.offerwall.ui.renew

import co.vellezo.offerwall.data.Ad
import com.jalvinor.books.viewer.reader.ToastHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Refreshes the participation text once per second while the scope is active.
internal suspend fun CoroutineScope.delayNextParticipateUpdater(holder: AOListViewHolder, ad: Ad) {
    // The loop stops only when the scope is cancelled, so the caller must cancel it when the
    // holder is recycled.
    while (isActive) {
        holder.ctaView.text = ToastHelper.highlightedMessage(
            11,
            9,
            ToastHelper.participateMessage(ad)
        )
        // One second between refreshes; delay also ends the loop promptly on cancellation.
        delay(1000L)
    }
}

// Stand-in for the offerwall SDK (not served): opens the ad list once the ad of a placement is found; with callLandingPage the list
// opens that ad's page too.
package co.vellezo.offerwall

import android.content.Context
import android.content.Intent
import androidx.core.app.TaskStackBuilder
import co.vellezo.offerwall.data.Ad

class OnSuccessHandler(
    private val intent: Intent,
    private val context: Context,
    private val builder: TaskStackBuilder?,
    private val callLandingPage: Boolean,
) : (Ad) -> Unit {
    override fun invoke(ad: Ad) {
        if (callLandingPage && ad.viewUrl != null) {
            intent.putExtra("EXTRA_VIEW_URL", ad.viewUrl)
            intent.putExtra("EXTRA_DETAIL_TITLE", ad.titleBar ?: "")
        }
        VellezoInternal.startActivityOrQueue(context, intent, builder)
    }
}

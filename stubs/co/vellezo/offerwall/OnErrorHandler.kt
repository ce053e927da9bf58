// Stand-in for the offerwall SDK (not served): opens the ad list with the error when the ad of a placement cannot be loaded.
package co.vellezo.offerwall

import android.content.Context
import android.content.Intent
import androidx.core.app.TaskStackBuilder

class OnErrorHandler(
    private val callLandingPage: Boolean,
    private val intent: Intent,
    private val context: Context,
    private val builder: TaskStackBuilder?,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        intent.putExtra("ERROR_MESSAGE", error.message ?: "")
        VellezoInternal.startActivityOrQueue(context, intent, builder)
    }
}

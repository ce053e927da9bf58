package co.vellezo.offerwall.ui.base.list

import android.view.View
import co.vellezo.offerwall.R

/**
 * Returns the banner background view, found by id under the given root view, each time it is
 * invoked.
 */
internal class VellezoOfwBannerAdViewHolderBackgroundClosure2(private val view: View) : Function0<View> {
    override fun invoke(): View {
        return view.findViewById<View>(R.id.ofw_banner_background)
    }
}

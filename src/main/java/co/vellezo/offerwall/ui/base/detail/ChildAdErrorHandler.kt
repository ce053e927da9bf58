/*
 * When the child-ad lookup fails, reopens the detail activity for the ad id given at construction
 * under the AD_ID extra, with CLEAR_TOP and no animation.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.Intent
import co.vellezo.offerwall.ui.activity.OfwDetailActivity

internal class ChildAdErrorHandler(
    private val presenter: DefaultOfwDetailPresenter,
    private val adId: Int,
) : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        val view = presenter.view as DefaultOfwDetailFragment
        val intent = Intent(view.context, OfwDetailActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.putExtra("AD_ID", adId)
        view.startActivity(intent)
    }
}

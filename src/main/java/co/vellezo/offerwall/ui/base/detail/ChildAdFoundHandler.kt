/*
 * On a successful child-ad lookup, opens the detail activity for the ad id in the result under the
 * AD_ID extra, with the same CLEAR_TOP and no-animation flags that the error handler uses for the
 * original id.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.Intent
import co.vellezo.offerwall.data.FindChildAdResult
import co.vellezo.offerwall.ui.activity.OfwDetailActivity

internal class ChildAdFoundHandler (
    private val presenter: DefaultOfwDetailPresenter,
) : Function1<FindChildAdResult, Unit> {
    override fun invoke(result: FindChildAdResult) {
        val adId = result.adId
        val view = presenter.view as DefaultOfwDetailFragment
        val intent = Intent(view.context, OfwDetailActivity::class.java)

        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.putExtra("AD_ID", adId)
        view.startActivity(intent)
    }
}

/*
 * Abstract fragment that detail screens extend; the presenter drives it through these calls,
 * switching between the loading and ad views and showing typed messages.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.ui.base.ListPagerCallback

abstract class OfwDetailView : BaseFragment(), ListPagerCallback {
    abstract fun showMessage(messageType: MessageType)
    abstract fun showAd(ad: Ad)

    abstract fun setPresenter(presenter: DetailActions)

    abstract fun showLoadingView()

    abstract fun hideLoadingView()

    abstract fun setActionBarTitle(title: String)
}

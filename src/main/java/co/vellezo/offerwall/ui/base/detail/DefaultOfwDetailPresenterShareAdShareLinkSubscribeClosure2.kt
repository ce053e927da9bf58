/*
 * Error callback for the share-link request that shows the localized link-copy-failed message on
 * the detail fragment, whatever the throwable.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.BaseFragment

internal class DefaultOfwDetailPresenterShareAdShareLinkSubscribeClosure2(
    private val presenter: DefaultOfwDetailPresenter,
) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        throwable.message
        BaseFragment.ignoreErrors()
        (presenter.view as DefaultOfwDetailFragment).showMessage(presenter.context.getString(R.string.vellezo_ofw_link_copy_failed_desc))
    }
}

/*
 * Error callback for the opt-out request that sets the presenter's adLoadFailed flag, whatever the
 * throwable's type.
 */
package co.vellezo.offerwall.ui.base.detail

internal class DefaultOfwDetailPresenterRequestOptOutSubscribeClosure2(
    private val presenter: DefaultOfwDetailPresenter,
) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        throwable.localizedMessage
        presenter.adLoadFailed = true
    }
}

/*
 * Callback that reloads the presenter's ad, tagging the load with the string "refresh" from
 * DetailFrom.REFRESH.
 */
package co.vellezo.offerwall.ui.base.detail

internal class DefaultOfwDetailPresenterProcessDelayCpcClosure(
    private val presenter: DefaultOfwDetailPresenter,
) : Function0<Unit> {
    override fun invoke() {
        presenter.loadAd(DetailFrom.REFRESH.from)
    }
}

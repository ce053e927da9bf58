/*
 * Success callback for the opt-out request that clears the presenter's adLoadFailed flag and
 * ignores the Unit result.
 */
package co.vellezo.offerwall.ui.base.detail

internal class DefaultOfwDetailPresenterRequestOptOutSubscribeClosure(
    private val presenter: DefaultOfwDetailPresenter,
) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        presenter.adLoadFailed = false
    }
}

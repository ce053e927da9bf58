/*
 * Passes any load failure straight to the list pager presenter's onLoadError.
 */
package co.vellezo.offerwall.ui.base.listpager

internal class AdsLoadErrorHandler(
    private val presenter: DefaultOfwListPagerPresenter,
) : Function1<Throwable, Unit> {
    override operator fun invoke(throwable: Throwable) = presenter.onLoadError(throwable)
}

/*
 * Forwards a list pager load failure unchanged to the presenter's onLoadError handler.
 */
package co.vellezo.offerwall.ui.base.listpager

internal class ListPagerLoadErrorHandler(
    private val presenter: DefaultOfwListPagerPresenter,
) : Function1<Throwable, Unit> {
    override operator fun invoke(throwable: Throwable) = presenter.onLoadError(throwable)
}

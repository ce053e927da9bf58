/*
 * Forwards the loaded ads and tabs to the presenter and stores the popups on it before any
 * showing. Popups are shown only when the web view parameters enable them.
 */
package co.vellezo.offerwall.ui.base.listpager

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.ListPagerEntity

internal class ListPagerLoadSuccessHandler(
    private val presenter: DefaultOfwListPagerPresenter,
) : Function1<ListPagerEntity, Unit> {
    override operator fun invoke(data: ListPagerEntity) {
        presenter.onLoadSuccess(data.ads, data.tabs)
        presenter.popups = data.popupEntities

        if (VellezoInternal.webViewParams.popupEnabled) {
            presenter.showPopups()
        }
    }
}

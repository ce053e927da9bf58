/*
 * Unpacks a loaded Ads result into its ads and tabs for the presenter's onLoadSuccess.
 */
package co.vellezo.offerwall.ui.base.listpager

import co.vellezo.offerwall.data.Ads

internal class AdsLoadSuccessHandler(
    private val presenter: DefaultOfwListPagerPresenter,
) : Function1<Ads, Unit> {
    override operator fun invoke(ads: Ads) = presenter.onLoadSuccess(ads.ads, ads.tabs)
}

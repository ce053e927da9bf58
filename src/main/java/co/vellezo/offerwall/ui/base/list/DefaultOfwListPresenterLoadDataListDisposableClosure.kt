/*
 * Applies a loaded list result to the presenter: it stores the tags, ads and banners, then
 * refreshes the displayed ads. The result is dropped if the presenter's view is no longer added.
 */
package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.data.ListEntity

internal class DefaultOfwListPresenterLoadDataListDisposableClosure(
    private val presenter: DefaultOfwListPresenter
) : (ListEntity) -> Unit {
    override fun invoke(listEntity: ListEntity) {
        val ads = listEntity.ads
        val tags = listEntity.tags
        val promotions = listEntity.banners
        if (presenter.view.isAdded) {
            presenter.tags = tags
            // The tags must be stored before this check, so the slug is validated against the new
            // set.
            if (tags.firstOrNull { it.slug == presenter.tagSlug } == null) {
                // no tag matches the selected slug: fall back to 'all'
                presenter.tagSlug = "all"
            }

            presenter.ads = ads
            presenter.promotions = promotions
            presenter.refreshAds()
        }
    }
}

/*
 * Fragment contract that a list presenter drives: it receives the presenter through setPresenter
 * and renders sorted ads, tags, promotions and an optional brand banner through showItems.
 */
package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.data.BrandBannerEntity
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.ui.base.ListPagerCallback

abstract class OfwListView : BaseFragment(), ListPagerCallback {
    abstract fun showItems(ads: ArrayList<Ad>, tags: List<Tag>?, promotions: List<BannerEntity>, bannerEntity: BrandBannerEntity?)

    abstract fun setPresenter(presenter: ListActions)
}

/*
 * Filters and orders one tab's ads for the list view and records ad impressions in the pager
 * presenter. loadData subscribes to the repository's list for tabSlug and keeps the subscription
 * in disposables. refreshAds narrows the cached ads by tab and selected tag, orders them by the
 * chosen sort type and passes them to the view. tabSlug must be set before either call. When
 * pagerView is set, it must be a DefaultOfwListPagerFragment whose presenter is a
 * DefaultOfwListPagerPresenter.
 */
package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.AdListDisplayType
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.data.BrandBannerEntity
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerPresenter
import co.vellezo.offerwall.ui.base.listpager.BaseListPagerFragment
import co.vellezo.offerwall.ui.base.listpager.ListPagerActions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import org.json.JSONObject

class DefaultOfwListPresenter(private val repository: AdRepository, internal val view: OfwListView) : ListActions {
    lateinit var tabSlug: String
    var pagerView: BaseListPagerFragment? = null
    var ads: List<Ad>? = null
    var sortedAds: ArrayList<Ad>? = null
    var promotions: List<BannerEntity>? = null
    var tags: List<Tag>? = null
    var position: Int = 0
    /**
     * Slug of the selected tag; the "all" slug keeps every ad through the tag filter.
     */
    var tagSlug: String = "all"
    var sortType: Ad.SortType = Ad.SortType.RECOMMAND
    // Higher priority first.
    private val recommendComparator = Comparator<Ad> { ad1, ad2 -> ad2.priority.compareTo(ad1.priority) }
    // The newest startAt first; the !! throws when the second ad has a null startAt.
    private val recentComparator = Comparator<Ad> { ad1, ad2 -> ad2.startAt!!.compareTo(ad1.startAt) }
    // Larger reward first; with the operands reversed, compareValues puts a null reward last.
    private val bigComparator = Comparator<Ad> { ad1, ad2 -> compareValues(ad2.reward, ad1.reward) }
    // Smaller reward first, a null reward before any value.
    private val smallComparator = Comparator<Ad> { ad1, ad2 -> compareValues(ad1.reward, ad2.reward) }
    val disposables = CompositeDisposable()

    init {
        // The presenter registers itself during construction, so the view holds it as soon as it
        // exists.
        view.setPresenter(this)
    }

    fun refreshAds() {
        var ads: List<Ad> = this.ads ?: ArrayList()

        val pagerTabs = pagerView?.let { ((it as DefaultOfwListPagerFragment).presenter as DefaultOfwListPagerPresenter).tabs }

        // On the "all" tab with several tabs, or with no pager at all, only ads with showOnAllTab
        // are kept. Without a pager pagerTabs is null, and null != 1 holds.
        if (pagerTabs?.size != 1 && tabSlug == "all") {
            ads = ads.filter {
                it.showOnAllTab()
            }
        }

        val tag = tags?.find { it.slug == tagSlug }

        // A tagSlug that matches no tag leaves the ads unfiltered by tag.
        if (tag != null) {
            ads = ads.filter {
                return@filter tag.slug == "all" || it.tagIds.contains(tag.id)
            }
        }

        val singleTabs = pagerView?.let { ((it as DefaultOfwListPagerFragment).presenter as DefaultOfwListPagerPresenter).tabs }

        // With exactly one tab, it is the "all" tag rather than the "all" tab that applies the
        // showOnAllTab filter.
        if (singleTabs != null && singleTabs.size == 1 && tagSlug == "all") {
            ads = ads.filter {
                it.showOnAllTab()
            }
        }

        var bannerEntity: BrandBannerEntity? = null
        val brandTabs = pagerView?.let { ((it as DefaultOfwListPagerFragment).presenter as DefaultOfwListPagerPresenter).tabs }

        if (brandTabs != null) {
            // Only a brand-type tab whose slug equals tabSlug yields a banner; otherwise
            // bannerEntity stays null.
            val tab = brandTabs.find { it.slug == tabSlug && it.adListDisplayTypeId == AdListDisplayType.BRAND }

            bannerEntity = tab?.viewItems?.toBrandBannerEntity()
        }

        val comparator = when (sortType) {
            Ad.SortType.RECOMMAND -> recommendComparator
            Ad.SortType.RECENT -> recentComparator
            Ad.SortType.BIG -> bigComparator
            Ad.SortType.SMALL -> smallComparator
        }

        // Attendable ads first, then the rest not completed, then the completed ones.
        val list = ArrayList<Ad>()
        // Example: A (attendable), B (not attendable) and C (completed) come out as A, B, C under
        // any sort type. The comparator orders ads only within each group.
        list.addAll(ads.filter { !it.isCompleted && it.isAttendable }.sortedWith(comparator))
        list.addAll(ads.filter { !it.isCompleted && !it.isAttendable }.sortedWith(comparator))
        list.addAll(ads.filter { it.isCompleted }.sortedWith(comparator))

        sortedAds = list

        view.showItems(list, tags, promotions ?: emptyList(), bannerEntity)
    }

    fun addImpression(ad: Ad) {
        // This cast throws when pagerView is null, because null cannot be cast to the non-null
        // ListPagerActions.
        val pagerPresenter = pagerView?.let { (it as DefaultOfwListPagerFragment).presenter } as ListPagerActions
        val tabSlug = tabSlug
        // For example: tab_slug:all;tag_slug:all;id:42.
        val key = "tab_slug:$tabSlug;tag_slug:$tagSlug;id:${ad.id}"
        val impressions = (pagerPresenter as DefaultOfwListPagerPresenter).impressionMap

        // Each ad is recorded once per tab and tag.
        if (!impressions.containsKey(key)) {
            val json = JSONObject()
            json.put("id", ad.id)
            json.put("tab_slug", tabSlug)
            json.put("tag_slug", tagSlug)
            impressions[key] = json
        }
    }

    fun loadData() {
        // Both callbacks reach the repository as CallbackWrapper Consumers, and ids 0 and 1 take
        // the same path there.
        val listDisposable = repository.getListEntity(tabSlug).subscribe(
            CallbackWrapper(DefaultOfwListPresenterLoadDataListDisposableClosure(this), 0),
            CallbackWrapper(DefaultOfwListPresenterLoadDataListDisposableClosure2, 1),
            Functions.EMPTY_ACTION
        )

        disposables.add(listDisposable)
    }
}

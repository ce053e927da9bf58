/*
 * Shows a brand offer list: a RecyclerView of ad rows plus an optional banner ViewPager2 above it.
 * The presenter pushes results into showItems, which turns ads, an optional brand banner and
 * banners into BrandItemType rows for BrandListAdapter and fills BannerAdapter. Row, sort and
 * banner clicks either reload through the presenter or leave through openLandingUrl, which first
 * stores the tab and tag on VellezoInternal.workDao; onResume clears them. A coroutine job and a
 * CompositeDisposable are created in onAttach, emptied in onStop and ended in onDestroy.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.C_2
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.model.h_2
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ListType
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.data.BrandBannerEntity
import co.vellezo.offerwall.data.BrandItemType
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.base.detail.DetailFrom
import co.vellezo.offerwall.ui.base.list.BannerAdapter
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import co.vellezo.offerwall.ui.base.list.ListActions
import co.vellezo.offerwall.ui.base.list.OfwListView
import co.vellezo.offerwall.utils.OfferwallUtils
import co.vellezo.offerwall.utils.RoundedOutlineProvider
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

class BrandListFragment : OfwListView() {

    /**
     * Set only through setPresenter; onResume and onDestroy check isInitialized, but the other
     * methods use it directly.
     */
    lateinit var presenter: DefaultOfwListPresenter

    override fun setPresenter(presenter: ListActions) {
        // The cast throws ClassCastException for any other ListActions implementation.
        this.presenter = presenter as DefaultOfwListPresenter
    }

    lateinit var adListView: RecyclerView
    @JvmField
    var bannerPager: ViewPager2? = null
    lateinit var appBarLayout: AppBarLayout
    var hasScrolledToTop = false

    /**
     * Rebuilt in onAttach on the main dispatcher with job as parent, so cancelling job cancels
     * everything launched in this scope.
     */
    var scope: CoroutineScope? = null
    var job: CompletableJob? = null
    @JvmField
    var disposables: CompositeDisposable? = null

    /**
     * Lazy because requireContext needs an attached fragment; the divider drawable is applied only
     * if it resolves.
     */
    private val listTypeDecoration by lazy {
        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            requireContext().getDrawable(R.drawable.ofw_line_divider_light)?.let { setDrawable(it) }
        }
    }
    /**
     * Captures whatever scope holds at first access. A sort click stores the new sort type on the
     * presenter before refreshing, so the reload uses it.
     */
    private val brandListAdapter by lazy {
        BrandListAdapter(
            coroutineScope = scope,
            onItemClick = { ad -> openLandingUrl(ad.viewUrl, ad.titleBar, null) },
            onClickSort = { sortType ->
                (presenter as DefaultOfwListPresenter).sortType = sortType
                (presenter as DefaultOfwListPresenter).refreshAds()
            },
            onClickBackToTop = {
                hasScrolledToTop = true
                adListView.smoothScrollToPosition(0)
            }
        )
    }
    /**
     * Stays true until the first non-empty banner list is shown, so the start page is set once per
     * fragment instance.
     */
    private var bannerScrollPending = true
    /**
     * A banner click opens its landing URL marked as coming from a banner, then tracks
     * banner_click with the banner id, priority and position.
     */
    internal val bannerAdapter by lazy {
        BannerAdapter(
            bannerClickListener = { banner, position ->
                openLandingUrl(banner.landingUrl, null, DetailFrom.BANNER.from)
                val params = mapOf(
                    "banner_id" to banner.id,
                    "banner_priority" to banner.priority,
                    "banner_position" to position
                )
                trackingRepository.track("ad_list", "banner_click", params)
            }
        )
    }
    /**
     * Emits an increasing Long first after 3 s and then every 3 s, timed on the computation
     * scheduler and delivered on the main thread.
     */
    val autoScrollPublishSubject by lazy {
        io.reactivex.Observable.interval(3L, 3L, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    private val pageChangeListener = PageChangeListener(this)

    private val scrollListener = C_2(this, 1)

    private val trackingRepository by lazy {
        VellezoInternal.trackingRepository
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Old scope and job are dropped and fresh ones built, so a fragment whose job was
        // cancelled in onDestroy can launch work again.
        scope = null
        job = null
        disposables = CompositeDisposable()
        job = Job()
        scope = CoroutineScope(Dispatchers.Main + job!!)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.ofw_fragment_base_list, parent, false)
    }

    override fun onResume() {
        super.onResume()
        // Clears the three values openLandingUrl writes before launching a page, then reloads data
        // if a presenter is set.
        VellezoInternal.workDao.c = null
        VellezoInternal.workDao.d = null
        VellezoInternal.workDao.e = null

        if (::presenter.isInitialized) {
            (presenter as DefaultOfwListPresenter).loadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        bannerPager?.unregisterOnPageChangeCallback(pageChangeListener)
        // The decoration and listeners are fragment fields that outlive the view, so they are
        // detached when it goes.
        adListView.removeItemDecoration(listTypeDecoration)
        adListView.removeOnScrollListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // cancelChildren keeps job active and clear keeps the container usable, so work can start
        // again after a restart.
        job?.cancelChildren()
        disposables?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel and dispose are final; only onAttach builds new ones.
        job?.cancel()
        if (::presenter.isInitialized) {
            (presenter as DefaultOfwListPresenter).disposables.clear()
        }
        disposables?.dispose()
        disposables = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarLayout = view.findViewById(R.id.appbar)

        adListView = view.findViewById(R.id.adListView)
        // Smooth scrolls, such as back-to-top, go through BrandListSmoothScroller aimed at the
        // requested position.
        adListView.layoutManager = object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
            override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                startSmoothScroll(BrandListSmoothScroller(requireContext(), VERTICAL).apply {
                    targetPosition = position
                })
            }
        }
        adListView.addOnScrollListener(scrollListener)
        adListView.adapter = brandListAdapter
        adListView.itemAnimator = null

        // Dividers appear only in List mode.
        if (VellezoInternal.webViewParams.listType == ListType.List) {
            adListView.addItemDecoration(listTypeDecoration)
        }
        bannerPager = view.findViewById(R.id.bannerPager)
        bannerPager?.let { viewPager2 ->
            val radius = OfferwallUtils.dpToPx(8, requireContext())
            viewPager2.clipToOutline = true
            viewPager2.outlineProvider = RoundedOutlineProvider(radius.toFloat())
            viewPager2.adapter = bannerAdapter
            viewPager2.registerOnPageChangeCallback(pageChangeListener)
        }
    }

    override fun showItems(
        rankList: ArrayList<Ad>,
        undeliveredAds: List<Tag>?,
        bannerList: List<BannerEntity>,
        brandAd: BrandBannerEntity?,
    ) {
        // Row order: optional brand banner, toolbox, then one Empty row or one row per ad followed
        // by a Footer.
        val models = mutableListOf<BrandItemType>()
        var llAccumulateRewardAmount = 0

        if (brandAd != null) {
            models.add(BrandItemType.BrandBanner(brandAd))
        }

        // The toolbox total counts only ads that are not completed, have status NONE or NORMAL and
        // have call-to-action enabled; eligible ads of 100 and 50 plus a completed one of 30 give
        // 150.
        val filterAds = rankList.filterNot { it.isCompleted }
            .filter { it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL }
            .filter { it.isCallToActionEnabled() == true }

        filterAds.forEach {
            llAccumulateRewardAmount += it.accumulableReward
        }

        models.add(BrandItemType.Toolbox(
            selectedSortType = (presenter as DefaultOfwListPresenter).sortType,
            rewards = llAccumulateRewardAmount)
        )

        // Empty depends on rankList, not the filtered ads, so a list of only completed ads still
        // shows rows and a Footer.
        if (rankList.isEmpty()) {
            models.add(BrandItemType.Empty)
        } else {
            when (VellezoInternal.webViewParams.listType) {
                ListType.List -> {
                    // In List mode a brand banner switches rows from ListType to BrandList; every
                    // other list type uses FeedType.
                    models += rankList.map { ad ->
                        if (brandAd == null) BrandItemType.ListType(ad)
                        else BrandItemType.BrandList(ad)
                    }
                }
                else -> {
                    models += rankList.map {
                        BrandItemType.FeedType(it)
                    }
                }
            }
            models.add(BrandItemType.Footer)
        }
        brandListAdapter.setItems(models)

        // The pager shows only without a brand banner, with banners and on the all tab; otherwise
        // it is hidden, except on other tabs, where visibility is left unchanged.
        if (brandAd == null && bannerList.isNotEmpty()) {
            if ((presenter as DefaultOfwListPresenter).tabSlug == "all") {
                if (bannerPager?.visibility == View.GONE) bannerPager?.visibility = View.VISIBLE
                bannerAdapter.setItems(bannerList)
                if (bannerScrollPending) {
                    bannerScrollPending = false
                    // With several banners the first, unanimated jump lands on a multiple of the
                    // count: 3 banners start at 3000, and 3000 mod 3 is 0. One banner starts at 0.
                    bannerPager?.setCurrentItem(
                        if (bannerAdapter.items.size > 1) bannerAdapter.items.size * 1000 else 0,
                        false
                    )
                }
            }
        } else {
            bannerPager?.visibility = View.GONE
        }
    }

    fun trackVisibleImpressions() {
        try {
            // Returns early when no rows are laid out or the visible range is inverted.
            if (adListView.childCount == 0) return
            val lm = adListView.layoutManager as LinearLayoutManager
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            if (first > last) return
            // Only ad rows report impressions; banner, toolbox, empty and footer rows are skipped.
            for (i in first..last) {
                val item = brandListAdapter.getItem(i)
                if (item is BrandItemType.FeedType) {
                    val ad = item.ad
                    (presenter as DefaultOfwListPresenter).addImpression(ad)
                } else if (item is BrandItemType.ListType) {
                    val ad = item.ad
                    (presenter as DefaultOfwListPresenter).addImpression(ad)
                } else if (item is BrandItemType.BrandList) {
                    val ad = item.ad
                    (presenter as DefaultOfwListPresenter).addImpression(ad)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)

        if (visible && isResumed) {
            trackVisibleImpressions()
        }
    }

    fun openLandingUrl(
        landingUrl: String?,
        title: String?,
        from: String?
    ) {
        // Tab and tag slugs are stored on workDao before leaving; onResume clears them.
        val workDao = VellezoInternal.workDao
        workDao.c = h_2.F()
        workDao.d = (presenter as DefaultOfwListPresenter).tabSlug
        workDao.e = (presenter as DefaultOfwListPresenter).tagSlug

        // A null from createIntent falls back to a plain ACTION_VIEW intent for the same URI;
        // title and from are added either way, possibly null.
        val intent = OfwSdkUtils.createIntent(requireContext(), Uri.parse(landingUrl)) ?:
        Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl))
        intent.putExtra("title", title)
        intent.putExtra("from", from)

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}

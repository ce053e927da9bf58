/*
 * Shows the offerwall's ad list with a banner pager on top, an empty state view and impression
 * tracking. The presenter pushes data through showItems, which fills the adapter, swaps the empty
 * view and feeds the banner pager; rows on screen are then reported to the presenter as
 * impressions. Taps arrive through two subjects that are subscribed only between onResume and
 * onPause, each throttled to one event per second. Banner auto-scroll lives in disposables, which
 * is created in onAttach, cleared in onStop and disposed in onDestroy, so it restarts on each
 * resume.
 */
package co.vellezo.offerwall.ui.base.list

import actions.LoginCallback
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.C_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.model.h_2
import callbacks.BannerPageCallback
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.data.BrandBannerEntity
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.BaseStateView
import co.vellezo.offerwall.ui.base.brandlist.BrandListSmoothScroller
import co.vellezo.offerwall.ui.base.detail.DetailFrom
import co.vellezo.offerwall.utils.OfferwallUtils
import co.vellezo.offerwall.utils.RoundedOutlineProvider
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Corner radius in dp, converted to pixels for the banner pager's rounded outline.
 */
private const val BANNER_CORNER_RADIUS = 8

@Suppress("TooManyFunctions")
open class DefaultOfwListFragment : OfwListView() {

    /**
     * Lifecycle methods check isInitialized before touching it, because it is lateinit and reading
     * it unset throws.
     */
    lateinit var presenter: DefaultOfwListPresenter

    internal var adapter: DefaultOfwListAdapter? = null

    internal var emptyView: BaseStateView? = null
    internal lateinit var adListView: RecyclerView
    private lateinit var mainView: ViewGroup
    internal lateinit var appBarLayout: AppBarLayout

    /**
     * Ads emitted here open their landing page; a second tap within one second of the first is
     * dropped.
     */
    val publishSubject = PublishSubject.create<Ad>()

    /**
     * Emitted values are ignored; each accepted emission opens the in-app browser or starts the
     * login flow.
     */
    val contactsButtonSubject = PublishSubject.create<Long>()

    /**
     * Holds the two subject subscriptions made in onResume; cleared in onPause so each resume
     * subscribes afresh without duplicates.
     */
    private val resumeDisposables = CompositeDisposable()

    private var bannerPager: ViewPager2? = null
    private val bannerPageCallback = BannerPageCallback(this, 1)
    /**
     * Makes the initial jump to a far-off banner page happen only for the first non-empty banner
     * list.
     */
    private var firstBannerScroll = true
    /**
     * Holds the banner auto-scroll subscription; startAutoScroll treats a non-empty container as
     * already running.
     */
    internal var disposables: CompositeDisposable? = null

    private val scrollListener = C_2(this, 2)

    /**
     * Does nothing without a context. Records the tab and tag slugs on the shared work DAO before
     * launching, and onResume clears them when the user comes back.
     */
    fun openLanding(url: String?, title: String?, from: String?) {
        context?.let { context ->
            val project = VellezoInternal.workDao
            val tabSlug = (presenter as DefaultOfwListPresenter).tabSlug
            val tagSlug = (presenter as DefaultOfwListPresenter).tagSlug
            project.c = h_2.F()
            project.d = tabSlug
            project.e = tagSlug
            val uri = Uri.parse(url)
            // Falls back to a plain ACTION_VIEW intent when the SDK builds none for the uri.
            val intent = OfwSdkUtils.createIntent(context, uri)
                ?: Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.putExtra("title", title)
            intent.putExtra("from", from)
            // If no activity can handle the intent the exception is only printed, so the tap has
            // no visible effect.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Adapter positions include header rows, so headerCount is subtracted; with one header and
     * visible positions 0 to 3 the indices are -1 to 2, getOrNull(-1) gives null and the header is
     * skipped. Any exception, such as a layout manager that is not linear, ends tracking silently.
     */
    internal fun trackVisibleItems() {
        try {
            val count = adListView.childCount
            // With no children the visible positions would be NO_POSITION, so tracking stops
            // early.
            if (count <= 0) return
            val layoutManager = adListView.layoutManager as LinearLayoutManager
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            for (position in first..last) {
                adapter?.let { listAdapter ->
                    val index = position - listAdapter.headerCount
                    listAdapter.ads?.getOrNull(index)
                }?.let {
                    (presenter as DefaultOfwListPresenter).addImpression(it)
                }
            }
        } catch (e: Exception) {}
    }

    final override fun setPresenter(presenter: ListActions) {
        // Throws ClassCastException for any other ListActions implementation.
        this.presenter = presenter as DefaultOfwListPresenter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created on each attach so that a fragment attached again after onDestroy nulled it gets
        // a working container.
        disposables = CompositeDisposable()
    }

    override fun onCreateView(_inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = _inflater.inflate(R.layout.vellezo_offerwall_fragment_ad_list, container, false) as ViewGroup
        mainView = view
        adListView = view.findViewById(R.id.ad_list_view)
        adListView.run {
            layoutManager = object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
                // Makes smoothScrollToPosition animate with a BrandListSmoothScroller aimed at the
                // requested position.
                override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                    val linearSmoothScroller = BrandListSmoothScroller(
                        requireContext(),
                        VERTICAL
                    ).apply {
                        targetPosition = position
                    }
                    startSmoothScroll(linearSmoothScroller)
                }
            }
            // Removed again in onDestroyView.
            addOnScrollListener(scrollListener)
        }
        adapter = DefaultOfwListAdapter(this)
        adListView.adapter = adapter
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) {
            (presenter as DefaultOfwListPresenter).disposables.clear()
        }
        // Nulling it makes later add and clear calls no-ops until the next onAttach.
        disposables?.dispose()
        disposables = null
    }

    final override fun onPause() {
        super.onPause()
        if (::presenter.isInitialized) {
            presenter
        }
        // Ends the tap subscriptions so no landing or login opens while paused.
        resumeDisposables.clear()
    }

    final override fun onResume() {
        super.onResume()
        // Clears the landing context left by the last opened page
        val project = VellezoInternal.workDao
        project.c = null
        project.d = null
        project.e = null
        // Data is reloaded on every resume, not only the first.
        if (::presenter.isInitialized) {
            (presenter as DefaultOfwListPresenter).loadData()
        }
        val landingDisposable = publishSubject
            .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                openLanding(it.viewUrl, it.titleBar, null)
            }
        resumeDisposables.add(landingDisposable)
        val contactsDisposable = contactsButtonSubject
            .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                // With a user id the in-app browser opens directly; without one, the login screen
                // starts only when both an SDK instance and its viewer helper exist, and otherwise
                // nothing happens.
                if (OfwSdkUtils.getUserId() != null) {
                    VellezoInternal.openInAppBrowser()
                } else {
                    val viewerHelper = if (VellezoInternal.getInstance() != null) VellezoInternal.viewerHelper else null
                    if (viewerHelper != null) {
                        VellezoInternal.prefsHelper = LoginCallback(10)
                        viewerHelper.startActivity(requireActivity())
                    }
                }
            }
        resumeDisposables.add(contactsDisposable)

        // Runs on each resume because onStop cleared the previous rotation.
        startAutoScroll()
    }

    /**
     * Starts banner rotation only when the presenter and banner pager exist, the tab is all, and
     * disposables holds nothing yet, which keeps a second call from adding a second timer.
     */
    internal fun startAutoScroll() {
        if (!::presenter.isInitialized) return
        bannerPager ?: return
        if ((presenter as DefaultOfwListPresenter).tabSlug != "all") return
        if ((disposables?.size() ?: 0) > 0) {
            return
        }

        val autoScrollDisposable = autoScrollObservable.value
            .subscribe {
                bannerPager?.currentItem?.let { current ->
                    val nextItem = current + 1
                    // Wraps to the first page after the last; with one banner, current 0 gives
                    // next 0, and the equality check below skips the animation.
                    val next = if (nextItem >= bannerAdapter.value.itemCount) 0 else nextItem
                    if (current == next) return@let
                    bannerPager?.let {
                        OfferwallUtils.animatePageTo(it, next)
                    }
                }
            }
        disposables?.add(autoScrollDisposable)
    }

    override fun onStop() {
        super.onStop()
        // Clearing rather than disposing lets onResume start auto-scroll again, since the size
        // check then sees zero.
        disposables?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the callbacks added in onViewCreated and onCreateView so they do not outlive
        // the view.
        bannerPager?.run {
            unregisterOnPageChangeCallback(bannerPageCallback)
        }
        adListView.removeOnScrollListener(scrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarLayout = view.findViewById(R.id.app_bar_layout)
        bannerPager = view.findViewById(R.id.banner_pager_vp2)
        bannerPager?.run {
            val radius = OfferwallUtils.dpToPx(BANNER_CORNER_RADIUS, requireContext())
            clipToOutline = true
            // The pager clips its content to this outline, which rounds its corners.
            outlineProvider = RoundedOutlineProvider(radius.toFloat())
            adapter = bannerAdapter.value
            registerOnPageChangeCallback(bannerPageCallback)
        }
    }

    final override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            trackVisibleItems()
        }
    }

    /**
     * Fills the adapter, then rebuilds or removes the empty view, tracks impressions if visible,
     * and updates the banner pager.
     */
    final override fun showItems(
        ads: ArrayList<Ad>,
        placeholders: List<Tag>?,
        banners: List<BannerEntity>,
        brandMetadata: BrandBannerEntity?
    ) {
        adapter?.run {
            this.ads = ads
            this.placeholders = placeholders
            notifyDataSetChanged()
        }

        val shouldShowEmptyView = adapter?.ads?.isEmpty() == true

        if (shouldShowEmptyView) {
            // Any previous empty view is removed first so at most one sits in the frame.
            emptyView?.let {
                (it.parent as ViewGroup).removeView(it)
            }
            emptyView = null
            context?.let {
                // A configured empty view class takes precedence over the default one
                val emptyViewClass = VellezoInternal.webViewParams.emptyViewClass ?: VellezoInternal.errorViewClass
                // The class must declare a constructor taking only a Context, or
                // getDeclaredConstructor throws NoSuchMethodException.
                emptyView = emptyViewClass.getDeclaredConstructor(Context::class.java).newInstance(it) as BaseStateView

                val mainView = mainView
                val emptyViewFrame = mainView.findViewById<ViewGroup>(R.id.empty_view_frame)
                emptyViewFrame?.addView(emptyView)
            }
        } else {
            emptyView?.let {
                (it.parent as ViewGroup).removeView(it)
            }
            emptyView = null
        }
        if (userVisibleHint) {
            trackVisibleItems()
        }

        if (banners.isNotEmpty()) {
            // Banners show only on the all tab; on other tabs a non-empty list leaves the pager's
            // visibility unchanged.
            if ((presenter as DefaultOfwListPresenter).tabSlug == "all") {
                if (bannerPager?.visibility == View.GONE) {
                    bannerPager?.visibility = View.VISIBLE
                }
                bannerAdapter.value.setItems(banners)
                // With 5 banners the first jump targets page 5000 without animation; a single
                // banner stays at page 0.
                if (firstBannerScroll) {
                    firstBannerScroll = false
                    // Starts far from the first page so the banners can be paged in both directions
                    bannerPager?.setCurrentItem(
                        if (bannerAdapter.value.items.size > 1) bannerAdapter.value.items.size * 1000 else 0,
                        false
                    )
                }
            }
        } else {
            // An empty banner list hides the pager whatever the tab.
            bannerPager?.visibility = View.GONE
        }
    }

    private val trackingRepository = lazy {
        VellezoInternal.trackingRepository
    }
    /**
     * First tick after three seconds, then every three, delivered on the main thread for paging.
     */
    private val autoScrollObservable = lazy {
        Observable.interval(3, 3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Created on first access in onViewCreated; a banner click opens its landing with the banner
     * origin and logs the banner id, priority and position.
     */
    private val bannerAdapter = lazy {
        BannerAdapter { item, position ->
            openLanding(item.landingUrl, null, DetailFrom.BANNER.from)
            trackingRepository.value.track(
                "ad_list",
                "banner_click",
                mapOf(
                    "banner_id" to item.id,
                    "banner_priority" to item.priority,
                    "banner_position" to position
                )
            )
        }
    }

    /**
     * One ad of the plain list. While the ad counts down to its next participation the call to
     * action is refreshed every second.
     */
    class ItemViewHolder(val fragment: DefaultOfwListFragment, view: View) : RecyclerView.ViewHolder(view) {
        var ad: Ad? = null
        /**
         * Disposed before each new timer so a recycled holder runs at most one.
         */
        var timerObserver: Disposable? = null
        val title: TextView? = view.findViewById(R.id.ofw_item_title)
        val description: TextView? = view.findViewById(R.id.ofw_item_description)
        val thumbnail: ImageView? = view.findViewById(R.id.ofw_item_thumbnail)
        val iconView: View? = view.findViewById(R.id.ofw_item_new_icon)
        val ctaButton: Button? = view.findViewById(R.id.ofw_item_cta)

        /**
         * The first refresh comes one second after the call, and every tick rewrites the button
         * from the ad passed here, not from the ad field.
         */
        fun startTimer(ad: Ad) {
            timerObserver?.dispose()
            val tick = DefaultOfwListFragmentItemViewHolderStartNextParticipateUpdaterClosure2x1(this, ad)
            timerObserver = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick(it) }
        }

        fun refresh(ad: Ad) {
            ctaButton?.text = ad.callToAction
        }
    }
}

/*
 * Loads the offer list from the repository and pushes the results into a
 * DefaultOfwListPagerFragment, whose presenter field the constructor fills. Each success removes
 * the error view, builds the tabs once, may show the reward overlay once and reloads every child
 * list presenter in adViewMap. Each failure sets loadFailed and shows the error view. Impressions
 * collected in impressionMap go out in one batch on pause, and a local broadcast triggers a
 * reload.
 */
package co.vellezo.offerwall.ui.base.listpager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.R
import co.vellezo.offerwall.api.ApiClient
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import co.vellezo.offerwall.ui.popup.VellezoOfwPopupBottomSheet

import com.braroto.oss.barista.tabs.ANTabBarItem

import io.reactivex.disposables.CompositeDisposable

import java.util.Date
import java.util.TimeZone

class DefaultOfwListPagerPresenter(
        private val repository: AdRepository,
        val view: BaseListPagerFragment,
        internal val context: Context) : ListPagerActions {

    /**
     * A view that is not a DefaultOfwListPagerFragment makes construction throw
     * ClassCastException.
     */
    init {
        (view as DefaultOfwListPagerFragment).presenter = this
    }

    companion object {

        /**
         * Does nothing once the fragment is detached, and any exception while updating views is
         * caught and discarded.
         */
        private fun onLoadError(self: DefaultOfwListPagerPresenter, throwable: Throwable) {
            self.run {
                try {
                    if (view.isAdded) {
                        view.verifyAdView(false)
                        loadFailed = true
                        showErrorDialog(throwable)
                        (view as DefaultOfwListPagerFragment).showErrorView()
                    }
                } catch (exception: Exception) {
                    exception.message
                }
            }
        }

        private fun onLoadSuccess(self: DefaultOfwListPagerPresenter, ads: List<Ad>, tabs: List<Tab>?) {
            self.run {
                try {
                    if (view.isAdded) {
                        val fragment = view as DefaultOfwListPagerFragment
                        fragment.errorView?.let { (it.parent as ViewGroup).removeView(it) }
                        fragment.errorView = null
                        view.verifyAdView(false)
                        loadFailed = false
                        // Tabs are set only while none are stored, so tab bar items are added once
                        // and later results do not change them.
                        if (this.tabs == null) setTabs(tabs)
                        if (!VellezoInternal.webViewParams.enabled && !rewardShown) {
                            var reward = 0
                            // Only open ads count: not completed, status NONE or NORMAL, and call
                            // to action enabled. For example, open ads worth 100 and 250 plus a
                            // completed ad worth 500 give 350.
                            val accumulableAds = ads.filter { !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled() }
                            accumulableAds.forEach { reward += it.accumulableReward }
                            fragment.showPrepareView(reward)
                            rewardShown = true
                        }
                        // Child list presenters reload after each success so their pages match the
                        // new data.
                        adViewMap.values.forEach { it.loadData() }
                    }
                } catch (throwable: Exception) {
                    throwable.message
                }
            }
        }
    }

    internal fun onLoadSuccess(ads: List<Ad>, tabs: List<Tab>?) = onLoadSuccess(this, ads, tabs)

    internal fun onLoadError(throwable: Throwable) = onLoadError(this, throwable)

    internal var loadFailed = false
    private var rewardShown = false
    internal var popups: List<PopupEntity>? = null
    var tabSlug = "all"
    internal var pendingSlug: String? = null
    internal val popupEnabled = true
    internal var firstLoad = true
    internal var tabs: List<Tab>? = null
        private set
    internal var adViewMap = hashMapOf<Any, DefaultOfwListPresenter>()
    internal var adCallbackMap = hashMapOf<Any, Any?>()
    /**
     * Pending impressions; sendImpressions sends the values in one request and empties the map.
     */
    internal var impressionMap = hashMapOf<Any, Any?>()
    /**
     * While registered, from onResume to onPause, each "postback_complete" local broadcast
     * reloads.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadData()
        }
    }
    internal val compositeDisposable = CompositeDisposable()

    fun loadData() {
        view.verifyAdView(true)
        // Until a full load succeeds, each load fetches the full entity, including tabs and
        // popups. Later loads fetch only the ads and reuse the stored tabs.
        val disposable = if (firstLoad) {
            repository.getListPagerEntity("ad_list")
                    .subscribe({ entity ->
                        firstLoad = false
                        popups = entity.popupEntities
                        onLoadSuccess(this, entity.ads, entity.tabs)
                    }, { throwable -> onLoadError(this, throwable) })
        } else {
            repository.getAds("ad_list")
                    .subscribe({ ads -> onLoadSuccess(this, ads.ads, tabs) },
                            { throwable -> onLoadError(this, throwable) })
        }
        compositeDisposable.add(disposable)
    }

    /**
     * The map is copied and cleared before sending, so entries are sent once; the request's
     * outcome is ignored, and cleared entries are not restored.
     */
    fun sendImpressions() {
        val impressions = impressionMap.values.toList()
        impressionMap.clear()
        if (impressions.size > 0) {
            compositeDisposable.add(ApiClient.sendImpression(impressions).subscribe({ }, { }, { }))
        }
    }

    fun unregisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

    fun registerBroadcastReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, IntentFilter("postback_complete"))
    }

    /**
     * Slug "contacts" with tabs all and games becomes "all" and selects page 0; slug "all" with
     * tabs games and all selects page 1. If no tab has slug "all", no item is marked and the pager
     * shows page 0.
     */
    internal fun setTabs(tabs: List<Tab>?) {
        this.tabs = tabs

        // fallback to "all" when the current slug is not among the tabs
        val selectedTab = tabs?.firstOrNull { it.slug == this.tabSlug }
        if (selectedTab == null) {
            this.tabSlug = "all"
        }
        val tabSlug = this.tabSlug

        var selectedPosition = 0
        val listPagerFragment = (view as DefaultOfwListPagerFragment)

        // Each tab becomes a bar item with its name and slug; the matching item is marked selected
        // before it is added.
        tabs?.forEachIndexed { index, it ->
            val tabBarItem = ANTabBarItem(it.name, it.slug)
            if (it.slug == tabSlug) {
                listPagerFragment.tabBar.selectedItem = tabBarItem
                selectedPosition = index
            }
            listPagerFragment.tabBar.addTabBarItem(tabBarItem)
        }

        listPagerFragment.pagerAdapter.tabs = tabs
        listPagerFragment.pagerAdapter.notifyDataSetChanged()
        listPagerFragment.viewPager.setCurrentItem(selectedPosition, false)
    }

    // Only errors that mention a local or unspecified address get a dialog.
    private fun showErrorDialog(throwable: Throwable) {
        // A cause mentioning localhost is enough; otherwise the error's own message must contain
        // one of the two address markers.
        val cause = throwable.cause?.message?.contains("localhost") ?: false
        if (!cause) {
            val exception = throwable.message?.contains("[::]]") ?: false
            val error = throwable.message?.contains("0.0.0.0") ?: false
            if (!exception && !error) {
                return
            }
        }
        val fragment = (view as DefaultOfwListPagerFragment)
        val message = fragment.getString(R.string.vellezo_ofw_network_error_description)
        AlertDialog.Builder(fragment.requireContext())
                .setMessage(message)
                .setPositiveButton("확인", null)
                .setCancelable(false)
                .create()
                .show()
    }

    fun showPopups() {
        if (!popupEnabled) return
        popups?.let { popups ->
            val savedTime = PreferenceManager.getLong(PreferenceManager.Companion.Field.POPUP_TODAY_SHOW_AT)
            val prev = Date(savedTime)
            val today = Date()
            // popups are shown at most once per local calendar day
            val todayDays = Math.ceil((today.time + TimeZone.getDefault().rawOffset) / 8.64E7).toInt()
            val prevDays = Math.ceil((prev.time + TimeZone.getDefault().rawOffset) / 8.64E7).toInt()
            // A difference below 1 means the saved time falls on the same local day or later, so
            // nothing is shown.
            if (todayDays - prevDays < 1) {
                return
            }

            (view as DefaultOfwListPagerFragment).run {
                // popupShown is set here or copied from prepareViewShowing in onViewCreated, which
                // limits this to one sheet per fragment view; an empty list or a detached fragment
                // shows nothing.
                if (!popupShown && popups.isNotEmpty() && this.isAdded) {
                    popupShown = true
                    val popupBottomSheet = VellezoOfwPopupBottomSheet()
                    val args = Bundle().apply {
                        putParcelableArrayList("popups", ArrayList<PopupEntity>().apply { addAll(popups) })
                    }
                    popupBottomSheet.arguments = args
                    childFragmentManager.beginTransaction().add(popupBottomSheet, "vellezoOfwPopupBottomSheet").commitAllowingStateLoss()
                }
            }
        }
    }
}

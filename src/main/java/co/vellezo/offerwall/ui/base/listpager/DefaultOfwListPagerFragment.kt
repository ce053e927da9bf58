/*
 * Hosts a tab bar bound to a view pager whose pages follow the tabs that
 * DefaultOfwListPagerPresenter loads. The presenter is created lazily in onPause or onResume and
 * stores itself in the presenter field. It then calls back into showPrepareView, showErrorView and
 * the tab bar, pager and adapter fields. onResume starts loading, the broadcast receiver and the
 * contacts-button subscription, and onPause sends impressions and stops the receiver and the
 * subscription. After the first successful load a reward overlay can appear, and popups follow
 * when it hides.
 */
package co.vellezo.offerwall.ui.base.listpager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.RetryListener
import co.vellezo.offerwall.ui.DefaultPrepareView
import co.vellezo.offerwall.ui.PrepareView
import co.vellezo.offerwall.ui.RetryErrorView
import co.vellezo.offerwall.ui.popup.VellezoOfwPopupBottomSheet
import co.vellezo.offerwall.utils.CountAnimationTextView
import co.vellezo.offerwall.utils.RewardTypeRegistry

import com.braroto.oss.barista.tabs.ANTabBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import postback.PostbackRunnable

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

open class DefaultOfwListPagerFragment : BaseListPagerFragment() {

    private lateinit var rootLayout: ViewGroup
    lateinit var tabBar: ANTabBar
    internal lateinit var viewPager: ViewPager
    internal lateinit var pagerAdapter: ListPagerAdapter
    internal lateinit var presenter: DefaultOfwListPagerPresenter
    internal var errorView: RetryErrorView? = null
    /**
     * Each emission moves the pager to the tab with slug "contacts", if tabs are loaded; onResume
     * throttles and subscribes to it.
     */
    val contactsButtonSubject = PublishSubject.create<Any>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set by the first showPrepareView call so later calls return early; onViewCreated copies it
     * into popupShown.
     */
    var prepareViewShowing = false
    internal var popupShown = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.vellezo_ofw_list_pager_fragment, container, false)
        rootLayout = view as ViewGroup
        viewPager = rootLayout.findViewById(R.id.viewPager)
        pagerAdapter = ListPagerAdapter(this, requireFragmentManager())
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(TabPageChangeListener(this))
        tabBar = rootLayout.findViewById(R.id.tabBar)
        tabBar.addOnTabSelectedListener(ListPagerTabListener(this))
        tabBar.setupWithViewPager(viewPager)
        return view
    }

    /**
     * Disposes the presenter's subscriptions only if the presenter was ever created; anything
     * later added to a disposed CompositeDisposable is disposed at once.
     */
    final override fun onDestroy() {
        VellezoInternal.prefsHelper = null
        super.onDestroy()
        if (::presenter.isInitialized) {
            presenter.compositeDisposable.dispose()
        }
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // The tag matches the one showPopups uses; state loss is allowed because this may run
        // after the state was saved.
        childFragmentManager.findFragmentByTag("vellezoOfwPopupBottomSheet")?.let {
            if (it is VellezoOfwPopupBottomSheet) it.dismissAllowingStateLoss()
        }
    }

    final override fun onPause() {
        super.onPause()
        if (!::presenter.isInitialized) {
            presenter = DefaultOfwListPagerPresenter(VellezoInternal.adRepository, this, requireActivity().applicationContext)
        }
        // Impressions are flushed first; clear rather than dispose lets the next onResume add a
        // new subscription.
        presenter.sendImpressions()
        presenter.unregisterBroadcastReceiver()
        compositeDisposable.clear()
    }

    final override fun onResume() {
        super.onResume()
        if (!::presenter.isInitialized) {
            presenter = DefaultOfwListPagerPresenter(VellezoInternal.adRepository, this, requireActivity().applicationContext)
        }
        // After a failed load nothing reloads here; the error view's retry or a
        // "postback_complete" broadcast starts the next load.
        if (!presenter.loadFailed) presenter.loadData()
        presenter.registerBroadcastReceiver()

        ofwPostbackCall()

        // throttleFirst passes the first tap and drops the others for one second, so taps at 0,
        // 400 and 1200 ms move the pager twice.
        val contactsButtonObservable = contactsButtonSubject.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
        val disposable = contactsButtonObservable.subscribe { _: Any ->
            val contactsPosition = presenter.tabs?.indexOfFirst { it.slug == "contacts" } ?: -1
            if (contactsPosition >= 0) {
                viewPager.setCurrentItem(contactsPosition, false)
            }
        }
        compositeDisposable.add(disposable)
    }

    /**
     * Runs PostbackRunnable on a new thread, and only when a user id is available.
     */
    private fun ofwPostbackCall() {
        if (OfwSdkUtils.getUserId() != null) {
            val runnable: Runnable = PostbackRunnable(VellezoInternal, presenter.context)
            val thread = Thread(runnable)
            thread.start()
        }
    }

    final override fun accept(result: Any?) {
        throw NullPointerException()
    }

    /**
     * Counts the overlay up to reward; when the overlay hides, the presenter shows popups.
     */
    internal fun showPrepareView(reward: Int) {
        if (prepareViewShowing) return
        prepareViewShowing = true
        context?.let {
            val prepareView: PrepareView = DefaultPrepareView::class.java.getDeclaredConstructor(Context::class.java).newInstance(it)
            prepareView.setOnPrepareViewHide { presenter.showPopups() }
            rootLayout.addView(prepareView)
            val rewardType = RewardTypeRegistry.getFirstRewardType()
            val rewardName = rewardType?.name
            rewardType?.unit
            val defaultPrepareView = prepareView as DefaultPrepareView
            val messageView = defaultPrepareView.findViewById<TextView>(R.id.message)
            if (rewardName != null) {
                messageView.text = "지금 받을 수 있는 $rewardName!"
            }
            val animationTextView = defaultPrepareView.findViewById<CountAnimationTextView>(R.id.countNumberTextView)
            animationTextView.setDuration(defaultPrepareView.textAnimationDuration)
            // Counts from 0 to reward with digit grouping, so 12345 shows as 12,345.
            animationTextView.setPattern(DecimalFormat("#,###"))
            animationTextView.setCountNumber(0, reward)
            (prepareView as? DefaultPrepareView)?.let { view ->
                Thread { view.hideAfterDelay() }.start()
            }
            // Fades in from transparent to opaque over 400 ms after a 50 ms delay.
            prepareView.setAlpha(0f)
            prepareView.animate()
                    .setInterpolator(AccelerateInterpolator())
                    .alpha(1f)
                    .setStartDelay(50L)
                    .setDuration(400L)
        }
    }

    /**
     * Replaces any existing error view, so at most one is attached, and adds the new one to the
     * parent of the fragment's view rather than to rootLayout.
     */
    internal fun showErrorView() {
        val errorView = this.errorView
        if (errorView != null) {
            (errorView.parent as ViewGroup).removeView(errorView)
        }
        this.errorView = null
        context?.let {
            // The class needs a Context constructor and must implement RetryErrorView, or the
            // creation or the cast throws.
            val errorViewClass: Class<*> = VellezoInternal.cacheHelper?.networkErrorViewClass ?: VellezoInternal.networkErrorViewClass
            val newErrorView = errorViewClass.getDeclaredConstructor(Context::class.java).newInstance(it) as RetryErrorView
            newErrorView.setOnRetryListener(RetryListener { presenter.loadData() })
            this.errorView = newErrorView
            (view?.parent as ViewGroup).addView(this.errorView)
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view keeps popups suppressed if the overlay was already shown.
        popupShown = prepareViewShowing
    }
}

// Stand-in for the offerwall SDK (not served): the SDK's ad detail screen that the app's detail screen builds on. It loads the ad
// through its presenter, shows the participate button, hands taps on it to the presenter (after
// sign-in when needed) and counts down to the next participation.
package co.vellezo.offerwall.ui.base.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.ViewItemsInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class DefaultOfwDetailFragment : OfwDetailView() {
    lateinit var presenter: DetailActions
        private set
    lateinit var mainView: ViewGroup
    var ad: Ad? = null
    val publishSubject: PublishSubject<String> = PublishSubject.create()
    val contactsButtonSubject: PublishSubject<Long> = PublishSubject.create()
    private val disposables = CompositeDisposable()
    private var countdown: Disposable? = null

    override fun setPresenter(presenter: DetailActions) {
        this.presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.vellezo_offerwall_fragment_detail_renew, container, false).also {
            mainView = it as ViewGroup
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val onParticipate = DefaultOfwDetailFragmentInitPublishSubjectObserverClosure(this)
        val onContacts = DefaultOfwDetailFragmentInitContactsButtonSubjectObserverClosure(this)
        disposables.add(publishSubject.throttleFirst(1, TimeUnit.SECONDS).subscribe { onParticipate(it) })
        disposables.add(contactsButtonSubject.throttleFirst(1, TimeUnit.SECONDS).subscribe { onContacts(it) })
        mainView.findViewById<Button>(R.id.offerwall_bt_cta)?.setOnClickListener(OfwDetailClickListener(this, 1))
        (presenter as? DefaultOfwDetailPresenter)?.let { it.loadAd(it.source ?: "") }
    }

    override fun onDestroyView() {
        disposables.clear()
        countdown?.dispose()
        super.onDestroyView()
    }

    /** The detail screen takes no results from the list pager. */
    override fun accept(value: Any?) {}

    override fun showAd(ad: Ad) {
        verifyAdView(false)
        this.ad = ad
        ad.viewItemsInfo?.let { bindCallToAction(ad, it) }
        countdown?.dispose()
        if (ad.nextParticipateAt > OfwSdkUtils.currentServerTimeMillis()) {
            val updater = DefaultOfwDetailFragmentStartNextParticipateUpdaterDisposableClosure1x1(this, ad)
            countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updater(it) }
        }
    }

    open fun bindCallToAction(ad: Ad, viewItemsInfo: ViewItemsInfo) {
        mainView.findViewById<Button>(R.id.offerwall_bt_cta)?.apply {
            text = viewItemsInfo.callToAction ?: ad.callToAction
            isEnabled = viewItemsInfo.callToActionEnabled
        }
    }

    /** Shows the time left until the ad can be joined again, then the participate button again. */
    fun updateCountdownText(ad: Ad) {
        val button = mainView.findViewById<Button>(R.id.offerwall_bt_cta) ?: return
        val left = (ad.nextParticipateAt - OfwSdkUtils.currentServerTimeMillis()) / 1000
        if (left > 0) {
            button.isEnabled = false
            button.text = String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
        } else {
            countdown?.dispose()
            ad.viewItemsInfo?.let { bindCallToAction(ad, it) }
        }
    }

    fun showMessage(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun showLoadingView() {
        verifyAdView(true)
    }

    override fun hideLoadingView() {
        verifyAdView(false)
    }

    override fun setActionBarTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }
}

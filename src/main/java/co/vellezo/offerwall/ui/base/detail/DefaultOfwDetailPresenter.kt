/*
 * Drives one ad's detail screen: the presenter registers with its view, loads the ad through the
 * repository and gates participation. AdLoadCallback writes ad and adLoadFailed back into it, so
 * requestParticipate can go on only after a matching ad has loaded. Checks run in order: missing
 * ad, completed, time cap, then an already installed app for install ads. Each stops the request,
 * and all but the first show a message. Otherwise the verify view is shown and the participation
 * call is made.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.Context
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.ApiClient
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.ConsumerAdapter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions

internal class DefaultOfwDetailPresenter(
    adId: Int,
    val adRepository: AdRepository,
    view: OfwDetailView,
    val context: Context,
    val source: String?
) : DetailActions {

    /**
     * Set only by AdLoadCallback, and only with an ad whose id equals adId.
     */
    var ad: Ad? = null
    /**
     * True after a non-HTTP load error; cleared by a matching successful load.
     */
    var adLoadFailed: Boolean = false
    var requestPending = false
    val adId = adId

    val view: OfwDetailView = view

    /**
     * Holds the participation subscription so it can be disposed with any others.
     */
    val disposables = CompositeDisposable()

    var loadTask: AODelayCpcData? = null

    /**
     * When no matching application is recognized, hides the verify view and reports the request as
     * canceled.
     */
    val callback = object : RecognizeOfApplicationCallback{
        override fun onNoMatchApplication() {
            view.verifyAdView(false)
            view.showMessage(MessageType.CANCELED)
        }
    }

    /**
     * Registering here lets the view call back through DetailActions as soon as the presenter
     * exists.
     */
    init {
        view.setPresenter(this)
    }

    /**
     * Shows the verify view before the request, and passes `from` to the repository unchanged.
     */
    override fun loadAd(from:String) {
        this.view.verifyAdView(true)
        adRepository.getAd(adId, from, AdLoadCallback(this))
    }

    override fun requestParticipate() {
        // The errors below are only built while a viewer helper is set; they are not delivered.
        ad ?: run {
            val helper = VellezoInternal.viewerHelper
            if (helper != null) {
                VellezoError(304, "해당 광고를 찾을 수 없습니다.")
            }
            return
        }
        // Reached only with a loaded ad; a completed ad never reaches the time cap or install
        // checks.
        if (ad?.isCompleted == true) {
            val helper = VellezoInternal.viewerHelper
            if (helper != null) {
                VellezoError(309, "이미 참여한 이벤트 입니다.")
            }
            view.showMessage(MessageType.ALREADY_DONE)
            return
        }
        if (ad?.adStatus === Ad.AdStatus.EXCEED_TIME_CAP) {
            view.showMessage(MessageType.EXCEED_TIME_CAP)
            return
        }

        // A non-null local copy, taken after the checks, is what the success handler receives.
        val ad =ad ?: return
        // Only cost-per-install ads are checked for an installed package.
        if (ad?.isCostPerInstall == true) {
            VellezoInternal.isPackageInstalled(ad?.packageName!!).let {
                if (it) {
                    val helper = VellezoInternal.viewerHelper
                    if (helper != null) {
                        VellezoError(310, "앱이 이미 설치되어 있습니다.")
                    }
                    view.showMessage(MessageType.ALREADY_INSTALLED)
                    return
                }
            }
        }

        view.verifyAdView(true)

        // The success handler gets this presenter and the ad; the error handler gets only the
        // presenter.
        disposables.add(
            ApiClient.participateSingle(adId).subscribe(
                ConsumerAdapter(DefaultOfwDetailPresenterRequestParticipateSubscribeClosure(this, ad), 24),
                ConsumerAdapter(DefaultOfwDetailPresenterRequestParticipateSubscribeClosure2(this), 25),
                Functions.EMPTY_ACTION
            )
        )
    }

}

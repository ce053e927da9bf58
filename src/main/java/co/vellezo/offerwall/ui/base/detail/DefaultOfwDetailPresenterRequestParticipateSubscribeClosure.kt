/*
 * Handles a successful participate response for one ad. It records the package for
 * cost-per-install ads, stores delay data on the presenter, and then opens the landing URL. Market
 * URLs stop with NOT_FOUND_PLAYSTORE when no Play Store can handle them. Otherwise the URL goes to
 * an in-app browser, to a child-ad lookup answered by ChildAdFoundHandler or ChildAdErrorHandler,
 * or to an external intent.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import io.reactivex.android.schedulers.AndroidSchedulers
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.api.ApiClient
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.LandingType
import co.vellezo.offerwall.data.Participate
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.networks.UrlPlaceholders
import co.vellezo.offerwall.ui.base.BaseFragment
import com.jalvinor.books.viewer.reader.ViewUtils2
import java.util.regex.Pattern
import io.reactivex.schedulers.Schedulers

internal class DefaultOfwDetailPresenterRequestParticipateSubscribeClosure(
    private val presenter: DefaultOfwDetailPresenter,
    private val ad: Ad,
) : Function1<Participate, Unit> {
    override fun invoke(participate: Participate) {
        BaseFragment.ignoreErrors()
        // A successful participation clears any earlier failure flag.
        presenter.adLoadFailed = false

        if (ad.isCostPerInstall) {
            InstallPackages.insertPackageInfo(
                presenter.context,
                ad.id,
                ad.packageName,
                participate.clickKey
            )
        }

        // The delay is capped at 60, so 90 becomes 60 and 30 stays 30. A null delay leaves
        // loadTask untouched, so only responses with a delay get an AODelayCpcData stamped with
        // the current time.
        participate.completeDelayTime?.let { it.toInt().coerceAtMost(60) }
            ?.let {
                presenter.loadTask = AODelayCpcData(
                    clickKey = participate.clickKey,
                    delayCompletedTime = it,
                    participateTime = System.currentTimeMillis()
                )
            }

        val landingUrl = UrlPlaceholders.replacePlaceholders(participate.landingUrl)

        // market:// links need the Play Store to resolve a market intent
        if (landingUrl.startsWith("market://")) {
            val applicationContext = VellezoInternal.getApplicationContext()
            if (applicationContext == null) {
                presenter.view.showMessage(MessageType.NOT_FOUND_PLAYSTORE)
                return
            } else {
                val marketIntent = Intent()
                marketIntent.action = Intent.ACTION_VIEW
                // Probes whether the Play Store resolves a market details URI; the package id in
                // the query only serves to build a valid market URI.
                marketIntent.data = Uri.parse("market://details?id=com.google.android.youtube")
                val manager = applicationContext.packageManager
                val infos = manager.queryIntentActivities(marketIntent, 0)
                var installed = false
                for (info in infos) {
                    if (info.activityInfo.packageName == "com.android.vending") {
                        installed = true
                        break
                    }
                }
                if (!installed) {
                    presenter.view.showMessage(MessageType.NOT_FOUND_PLAYSTORE)
                    return
                }
            }
        }

        // IN_APP_BROWSER opens the URL in a web intent titled with the ad title, or with an empty
        // title when it is null.
        when (ad.landingType) {
            LandingType.IN_APP_BROWSER -> (presenter.view as DefaultOfwDetailFragment).startActivity(
                ViewUtils2.createWebIntent(
                    (presenter.view as DefaultOfwDetailFragment).requireContext(),
                    landingUrl,
                    ad.title ?: ""
                )
            )
            else -> {
                // Links to another ad inside the offerwall are resolved through the API instead of
                // being launched as intents.
                if (landingUrl.startsWith("vellezo://offerwall/ads/")) {
                    val uri = landingUrl.toUri()
                    uri.path?.let {
                        val regex = "/ads/(\\w+)"
                        // The whole path must match, so /ads/123 qualifies but /ads/123/x does
                        // not.
                        if (Regex(regex).matches(it)) {
                            val groups: MutableList<String> = ArrayList()
                            val p = Pattern.compile(regex)
                            val m = p.matcher(it)
                            if (m.find()) {
                                // Group 0 is the full match and group 1 is the id: for /ads/123
                                // the list becomes [/ads/123, 123], so adId is 123.
                                for (g in 0..m.groupCount()) {
                                    m.group(g)?.let { group -> groups.add(group) }
                                }
                            }

                            val adId = groups[1].toInt()
                            val mediaType = ApiClient.mediaType
                            val service = ApiClient.service
                            // The lookup runs on the io scheduler and delivers on the main thread,
                            // where both handlers start an activity.
                            val disposable = service.findChildAd(adId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    ChildAdFoundHandler(presenter),
                                    ChildAdErrorHandler(presenter, adId)
                                )
                            presenter.disposables.add(disposable)
                        }
                    }
                } else {
                    val uri = landingUrl.toUri()
                    val intent = OfwSdkUtils.createIntent((presenter.view as DefaultOfwDetailFragment).requireContext(), uri)
                    OfwSdkUtils.startActivitySafely((presenter.view as DefaultOfwDetailFragment).requireContext(), intent)
                }
            }
        }
    }
}

/*
 * Delivers an ad fetch result to the detail presenter and its view, and does not touch the view
 * once it is no longer added. A loaded ad is stored on the presenter and shown only when its id
 * equals the presenter's adId. Any other ad leaves the loading view up with a blank title. On
 * failure, an HTTP error body is parsed into a VellezoError and shown. Other errors set
 * adLoadFailed and show the loading view.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.ui.base.BaseFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.IOException
import retrofit2.HttpException

internal class AdLoadCallback(val presenter: DefaultOfwDetailPresenter) : AdDataSource.GetAdCallback {

    override fun onAdLoaded(ad: Ad?) {
        val view = presenter.view
        BaseFragment.ignoreErrors()
        if (view.isAdded) {
            if (ad == null) return

            val adId = presenter.adId
            if (ad.id == adId) {
                presenter.adLoadFailed = false
                view.hideLoadingView()
                presenter.ad = ad
                view.showAd(ad)
            } else {
                view.showLoadingView()
                view.setActionBarTitle("")
            }
        }
    }

    override fun onDataNotAvailable(error: Throwable) {
        val view = presenter.view
        if (!view.isAdded) {
            return
        }

        BaseFragment.ignoreErrors()

        when (error) {
            is HttpException -> {
                var loadError: VellezoError? = null
                val response = error.response()
                val gson = GsonBuilder().create()
                try {
                    // A body that cannot be read or parsed is swallowed, so nothing is shown and
                    // adLoadFailed keeps its value.
                    loadError = gson.fromJson(response?.errorBody()?.string(), VellezoError::class.java)
                    loadError?.let { view.showError(it) }
                } catch (e: IOException) {
                    /* no-op */
                } catch (e: JsonParseException) {
                    /* no-op */
                }
            }
            else -> {
                presenter.adLoadFailed = true
                view.showLoadingView()
            }
        }
    }

}

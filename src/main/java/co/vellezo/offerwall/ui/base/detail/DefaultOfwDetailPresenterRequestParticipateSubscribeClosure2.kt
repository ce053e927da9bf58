/*
 * Handles a failed participate request. It sets adLoadFailed, and for HTTP 4xx responses it parses
 * the error body as a VellezoError, refreshes the ad, and shows the server's message, a
 * server-supplied dialog or the error itself. Any other failure shows the loading view.
 */
package co.vellezo.offerwall.ui.base.detail

import androidx.compose.foundation.lazy.staggeredgrid.n_2
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.DialogButtonListener
import co.vellezo.offerwall.ui.base.BaseFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.IOException
import retrofit2.HttpException

internal class DefaultOfwDetailPresenterRequestParticipateSubscribeClosure2(
    private val presenter: DefaultOfwDetailPresenter,
) : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        BaseFragment.ignoreErrors()
        presenter.adLoadFailed = true

        if (t is HttpException) {
            // Integer division picks out the 4xx class: 404 / 100 is 4, while 500 / 100 is 5 and
            // falls through to showLoadingView.
            if (t.code() / 100 == 4) {
                var error = VellezoError()
                val response = t.response()
                val gson = GsonBuilder().create()
                try {
                    val string = response?.errorBody()?.string()
                    if (string != null) {
                        // The parsed body replaces the default VellezoError, and the refresh runs
                        // before any message, so all three outcomes reload the ad.
                        error = gson.fromJson(string, error::class.java)

                        presenter.loadAd(DetailFrom.REFRESH.from)
                        // Error code 35 shows only its message text and skips any dialog the body
                        // carries.
                        if (error.code == 35) {
                            (presenter.view as DefaultOfwDetailFragment).showMessage(error.message)
                        } else {
                            val customDialog = error.dialog
                            if (customDialog != null) {
                                val fragment = presenter.view as DefaultOfwDetailFragment
                                // The dialog is built only while the fragment still has a context,
                                // and DialogButtonListener handles its button.
                                fragment.context?.let {
                                    val message = customDialog.message
                                    val buttonText = customDialog.positiveButton

                                    n_2(it).run {
                                        c = message
                                        d = buttonText
                                        f = DialogButtonListener(1, customDialog, fragment)
                                        c().show()
                                    }
                                }
                            } else {
                                val view = presenter.view
                                view.showError(error)
                                if (VellezoInternal.viewerHelper != null) {
                                    VellezoError(error.code, error.message)
                                }
                            }
                        }
                        // Returning here skips the fallback below, which runs only when the body
                        // is missing or when reading or parsing it throws.
                        return
                    }
                } catch (e: IOException) {
                    // Ignore
                } catch (e: JsonParseException) {
                    // Ignore
                }

                // The fallback shows the default VellezoError without refreshing the ad.
                val view = presenter.view
                view.showError(error)
                if (VellezoInternal.viewerHelper != null) {
                    VellezoError(error.code, error.message)
                }
                return
            }
        }

        (presenter.view as DefaultOfwDetailFragment).showLoadingView()
    }
}

/*
 * Runs after a successful clipboard copy and shows the success message as a short toast only up to
 * API 32, since API 33 and later display their own clipboard confirmation.
 */
package co.vellezo.offerwall.ui.base.detail

import android.os.Build
import android.widget.Toast

internal class ShareCopyToastAction(
    private val presenter: DefaultOfwDetailPresenter,
    private val copySuccessMessage: String,
) : Function0<Unit> {
    override fun invoke() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Toast.makeText(
                (presenter.view as DefaultOfwDetailFragment).requireContext(),
                copySuccessMessage,
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}

/*
 * Shows a two-button confirm dialog through the bridge's confirmCallback. The OK script goes to
 * the positive button, and the cancel script goes to both the negative button and dialog
 * cancellation.
 */
package co.vellezo.offerwall.ui.web

internal class ConfirmDialogRunnable(
        private val positiveText: String?,
        private val negativeText: String?,
        private val jsInterface: JsBridge,
        private val message: String,
        private val okCallback: String?,
        private val cancelCallback: String?
) : Runnable {

    override fun run() = jsInterface.run {
        confirmCallback(message,
                positiveText?.takeIf { it.isNotEmpty() } ?: "확인",
                CallbackClickListener(CallbackClickListener.MODE_CONFIRM_OK, this, okCallback),
                negativeText?.takeIf { it.isNotEmpty() } ?: "취소",
                CallbackClickListener(CallbackClickListener.MODE_CONFIRM_CANCEL, this, cancelCallback),
                WebCancelListener(cancelCallback, this)
        )
    }

}

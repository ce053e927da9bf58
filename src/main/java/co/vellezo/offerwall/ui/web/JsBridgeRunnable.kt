/*
 * Forwards a message to the bridge: kind ALERT shows a cancelable alert with no listeners, and any
 * other kind sets the title.
 */
package co.vellezo.offerwall.ui.web

internal class JsBridgeRunnable(
        private val kind: Int,
        private val jsInterface: JsBridge,
        private val message: String
) : Runnable {

    override fun run() = when (kind) {
        ALERT -> jsInterface.alertCallback(message, null, true, null)
        else -> jsInterface.titleCallback(message)
    }

    companion object {

        const val ALERT = 0

    }

}

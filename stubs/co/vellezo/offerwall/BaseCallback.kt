// Stand-in for the offerwall SDK (not served): the participation callback of the SDK's web bridge; the result is not passed on.
package co.vellezo.offerwall

import co.vellezo.offerwall.ui.ParticipateCallback

abstract class BaseCallback : ParticipateCallback {
    override fun onParticipated(successed: Boolean, reason: String?) {}
}

// Stand-in for the offerwall SDK (not served): told whether a participation went through.
package co.vellezo.offerwall.ui

interface ParticipateCallback {
    fun onParticipated(successed: Boolean, reason: String?)
}

// Stand-in for the offerwall SDK (not served): told when the app an ad asks for is not the one on the device.
package co.vellezo.offerwall.ui.base.detail

interface RecognizeOfApplicationCallback {
    fun onNoMatchApplication()
}

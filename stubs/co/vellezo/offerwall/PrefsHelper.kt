// Stand-in for the offerwall SDK (not served): told when the signed-in user changes, so a screen waiting for sign-in can go on.
package co.vellezo.offerwall

interface PrefsHelper {
    fun onUserIdChanged()
}

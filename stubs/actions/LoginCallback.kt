// Stand-in for the offerwall SDK (not served): what the offerwall does once the user has signed in after tapping its contact button: it
// opens the contact page.
package actions

import co.vellezo.offerwall.PrefsHelper
import co.vellezo.offerwall.VellezoInternal

class LoginCallback(kind: Int) : PrefsHelper {
    override fun onUserIdChanged() {
        VellezoInternal.openInAppBrowser()
    }
}

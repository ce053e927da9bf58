// Stand-in for the offerwall SDK (not served): what the ad detail screen does once the user has signed in after tapping its participate
// button: it asks to participate again.
package listeners

import co.vellezo.offerwall.PrefsHelper
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailFragment

class PageListener(private val fragment: DefaultOfwDetailFragment, kind: Int) : PrefsHelper {
    override fun onUserIdChanged() {
        fragment.presenter.requestParticipate()
    }
}

/*
 * Reacts to each emitted Long and ignores its value. When a user id is present, it opens the
 * in-app browser. Otherwise it stores a LoginCallback and opens the viewer helper from the
 * fragment's activity.
 */
package co.vellezo.offerwall.ui.base.listpager

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils
import actions.LoginCallback

internal class ContactsButtonSubjectObserver(
    private val fragment: DefaultOfwListPagerFragment,
) : Function1<Long, Unit> {
    override operator fun invoke(_unused: Long) {
        if (OfwSdkUtils.getUserId() != null) {
            VellezoInternal.openInAppBrowser()
        } else {
            // Nothing happens when the instance or its viewerHelper is null.
            VellezoInternal.getInstance()?.viewerHelper?.let { helper ->
                VellezoInternal.prefsHelper = LoginCallback(10)
                helper.open(fragment.requireActivity())
            }
        }
    }
}

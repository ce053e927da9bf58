/*
 * Reacts to each Long emission for the detail screen's contacts button. A user with an id gets the
 * in-app browser. Otherwise a LoginCallback(10) is stored in VellezoInternal.prefsHelper and the
 * viewer helper is launched from the fragment's activity.
 */
package co.vellezo.offerwall.ui.base.detail

import actions.LoginCallback

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils

import com.jalvinor.books.viewer.common.ViewerHelper

internal class DefaultOfwDetailFragmentInitContactsButtonSubjectObserverClosure(private val fragment: DefaultOfwDetailFragment) : (Long) -> Unit {
    override fun invoke(timestamp: Long) {
        if (OfwSdkUtils.getUserId() != null) {
            VellezoInternal.openInAppBrowser()
        } else {
            // Without a user id, a pending action is stored before the viewer helper takes over
            val viewerHelper: ViewerHelper? =
                if (VellezoInternal.getInstance() != null) VellezoInternal.viewerHelper else null
            // With no instance or no viewer helper, the tap does nothing and no action is stored.
            if (viewerHelper != null) {
                VellezoInternal.prefsHelper = LoginCallback(10)
                viewerHelper.launch(fragment.requireActivity())
            }
        }
    }
}

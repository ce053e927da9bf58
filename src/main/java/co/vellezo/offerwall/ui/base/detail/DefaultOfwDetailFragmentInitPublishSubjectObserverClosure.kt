/*
 * Reacts to an ad key emitted for the detail screen. With a user id, it asks the presenter to
 * request participation. Otherwise it stores a PageListener(fragment, 17) in
 * VellezoInternal.prefsHelper and launches the viewer helper from the fragment's activity.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils

import com.jalvinor.books.viewer.common.ViewerHelper

import listeners.PageListener

internal class DefaultOfwDetailFragmentInitPublishSubjectObserverClosure(private val fragment: DefaultOfwDetailFragment): (String) -> Unit {
    override fun invoke(adKey: String) {
        if (OfwSdkUtils.getUserId() == null) {
            // Without a user id, a pending action is stored before the viewer helper takes over
            val viewerHelper: ViewerHelper? =
                if (VellezoInternal.getInstance() != null) VellezoInternal.viewerHelper else null
            // With no instance or no viewer helper, the emission is dropped and nothing is stored.
            if (viewerHelper != null) {
                VellezoInternal.prefsHelper = PageListener(fragment, 17)
                viewerHelper.launch(fragment.requireActivity())
            }
        } else {
            (fragment.presenter as DefaultOfwDetailPresenter).requestParticipate()
        }
    }
}

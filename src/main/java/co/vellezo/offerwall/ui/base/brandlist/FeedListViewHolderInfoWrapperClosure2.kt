/*
 * Finds the info_wrapper frame layout under the held view, searching anew on each call.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import android.widget.FrameLayout
import co.vellezo.offerwall.R

internal class FeedListViewHolderInfoWrapperClosure2(private val view: View) : (() -> FrameLayout) {
    override fun invoke(): FrameLayout = view.findViewById(R.id.info_wrapper)
}

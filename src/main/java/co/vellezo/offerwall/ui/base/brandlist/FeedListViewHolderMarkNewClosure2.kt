/*
 * Finds the mark_new image view under the held view, searching anew on each call.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import android.widget.ImageView
import co.vellezo.offerwall.R

internal class FeedListViewHolderMarkNewClosure2(private val view: View) : (() -> ImageView) {
    override fun invoke(): ImageView = view.findViewById(R.id.mark_new)
}

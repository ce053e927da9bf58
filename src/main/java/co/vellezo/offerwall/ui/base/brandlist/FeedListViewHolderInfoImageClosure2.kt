/*
 * Finds the info_image image view under the held view, searching anew on each call.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import android.widget.ImageView
import co.vellezo.offerwall.R

internal class FeedListViewHolderInfoImageClosure2(private val view: View) : (() -> ImageView) {
    override fun invoke(): ImageView = view.findViewById(R.id.info_image)
}

/*
 * Finds the subtitle text view under the held view, searching anew on each call.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import android.widget.TextView
import co.vellezo.offerwall.R

internal class FeedListViewHolderSubTitleClosure2(private val view: View) : (() -> TextView) {
    override fun invoke(): TextView = view.findViewById(R.id.subtitle)
}

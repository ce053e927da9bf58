/*
 * Finds the bottom_view constraint layout under the held view, repeating the id search each time
 * it is invoked.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import co.vellezo.offerwall.R

internal class FeedListViewHolderBottomViewClosure2(private val view: View) : (() -> ConstraintLayout) {
    override fun invoke(): ConstraintLayout = view.findViewById(R.id.bottom_view)
}

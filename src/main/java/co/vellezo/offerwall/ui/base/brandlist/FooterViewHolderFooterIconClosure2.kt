/*
 * Finds the footer_icon image button under the held view, searching anew on each call.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import android.widget.ImageButton
import co.vellezo.offerwall.R

internal class FooterViewHolderFooterIconClosure2(private val view: View) : (() -> ImageButton) {
    override fun invoke(): ImageButton = view.findViewById(R.id.footer_icon)
}

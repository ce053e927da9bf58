/*
 * Finds the sort_button spinner under the held view, searching anew on each call.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import android.widget.Spinner
import co.vellezo.offerwall.R

internal class ToolboxViewHolderSortButtonClosure2(private val view: View) : (() -> Spinner) {
    override fun invoke(): Spinner = view.findViewById(R.id.sort_button)
}

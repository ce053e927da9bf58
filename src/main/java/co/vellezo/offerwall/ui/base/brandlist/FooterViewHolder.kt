/*
 * Holds the footer row's lazily resolved icon and the click callback given by its creator.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class FooterViewHolder(view: View, val onClick: () -> Unit) : RecyclerView.ViewHolder(view) {
    val footerIcon by lazy(FooterViewHolderFooterIconClosure2(view))
}

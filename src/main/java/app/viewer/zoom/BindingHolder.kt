/*
 * View holder that keeps its adapter and purchase-item binding together.
 */
package app.viewer.zoom

import androidx.recyclerview.widget.RecyclerView
import app.databinding.IapPurchaseBindingBase

class BindingHolder(val adapter: ItemListAdapter, val binding: IapPurchaseBindingBase) :
    RecyclerView.ViewHolder(binding.root)

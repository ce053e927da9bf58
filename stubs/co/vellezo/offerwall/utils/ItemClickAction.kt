// Stand-in for the offerwall SDK (not served): makes a tap on a list item report the item's adapter position.
package co.vellezo.offerwall.utils

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.ViewHolder.setItemClickAction(onAction: (position: Int) -> Unit) {
    itemView.setOnClickListener {
        val position = bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) onAction(position)
    }
}

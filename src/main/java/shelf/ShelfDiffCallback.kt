/*
 * Tells DiffUtil which shelf rows match between the old and new lists: the same row by isSameItem,
 * and unchanged content by equals.
 */
package shelf

import androidx.recyclerview.widget.DiffUtil

/**
 * The new list comes before the old one.
 */
class ShelfDiffCallback(private val newItems: List<ListItem>, private val oldItems: List<ListItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        newItems[newItemPosition].isSameItem(oldItems[oldItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        newItems[newItemPosition] == oldItems[oldItemPosition]
}

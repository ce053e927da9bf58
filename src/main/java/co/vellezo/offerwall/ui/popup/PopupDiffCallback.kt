/*
 * Tells DiffUtil how to match popup entries: Image and Ad entries match by id, while content
 * changes are detected by full equality.
 */
package co.vellezo.offerwall.ui.popup

import androidx.recyclerview.widget.DiffUtil
import co.vellezo.offerwall.data.PopupEntity

class PopupDiffCallback : DiffUtil.ItemCallback<PopupEntity>() {
    override fun areContentsTheSame(oldItem: PopupEntity, newItem: PopupEntity): Boolean = oldItem.equals(newItem)

    /**
     * Same id with other fields changed counts as one item updated in place; mixed or other
     * subtypes fall back to equality.
     */
    override fun areItemsTheSame(oldItem: PopupEntity, newItem: PopupEntity): Boolean {
        if (oldItem is PopupEntity.Image && newItem is PopupEntity.Image) {
            return oldItem.id == newItem.id
        }

        if (oldItem is PopupEntity.Ad && newItem is PopupEntity.Ad) {
            return oldItem.id == newItem.id
        }

        return oldItem.equals(newItem)
    }
}

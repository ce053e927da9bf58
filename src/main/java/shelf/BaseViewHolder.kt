/*
 * Base of the shelf list's row holders; each subclass shows a ListItem.
 */
package shelf

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: ListItem)
}

/*
 * Holds a text row of the list, showing the help text.
 */
package co.vellezo.offerwall.ui.base.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R

internal class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The help text is set once, when the holder is created, not each time the row is bound.
     */
    val text: TextView = view
        .findViewById<TextView>(R.id.vellezo_ofw_default_list_presenter_more_view_text).apply {
            setText(VellezoInternal.helpText)
        }
}

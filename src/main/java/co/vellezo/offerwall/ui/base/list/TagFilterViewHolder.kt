/*
 * Holds the header row of the list, which contains the tag strip and the sort spinner.
 */
package co.vellezo.offerwall.ui.base.list

import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.R
import com.braroto.oss.barista.tabs.ANTagListView

internal class TagFilterViewHolder(
    val fragment: DefaultOfwListFragment,
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Both views are found at construction time and are attached to listeners and data elsewhere.
     */
    val tagList = view.findViewById<ANTagListView>(R.id.adisonofw_default_list_tag_view_list)
    val spinner = view.findViewById<Spinner>(R.id.adisonofw_default_list_tag_view_spinner)
}

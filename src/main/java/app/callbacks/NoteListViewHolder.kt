package app.callbacks

import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView

// Holds the list page of one reading note tab.
class NoteListViewHolder(
    val adapter: ReadingNotePagerAdapter,
    val view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Fails at construction unless the layout holds a view with id android.R.id.list.
     */
    val listView: ListView = view.findViewById(android.R.id.list)

    init {
        // ListView shows this view instead of the list while its adapter has no items.
        listView.emptyView = view.findViewById(android.R.id.empty)
    }
}

/*
 * RecyclerView adapter that shows one text row per entry of termList, using ReaderFragment as its
 * view holder.
 */
package app.viewer.zoom

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils

class TermListAdapter(
    private val termList: ArrayList<*>
) : RecyclerView.Adapter<ReaderFragment>() {
    override fun getItemCount(): Int {
        return termList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReaderFragment {
        // Rows are inflated without being attached, because RecyclerView adds them itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(2131558609, parent, false)
        return ReaderFragment(view)
    }

    override fun onBindViewHolder(holder: ReaderFragment, position: Int) {
        // Entries must be Strings, and the cast fails at bind time for any other type.
        val term = termList[position] as String
        (ViewUtils.findView(R.id.viewer__setting__term_group__term, holder.itemView) as TextView)
            .setText(term)
    }
}

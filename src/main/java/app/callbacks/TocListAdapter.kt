/*
 * Turns a list of items into list rows in one of three modes, fixed when the adapter is built.
 * Mode 0 builds table-of-contents rows from ReaderBookmark items. Mode 1 puts each item into the
 * stock row as text. Mode 2, set by the array constructor, keeps the stock rows but uses positions
 * as stable ids. getView, getItemId and hasStableIds all switch on the same mode field. Any mode
 * other than 0 or 1 gets the stock row view, and ids are stock in every mode except 2.
 */
package app.callbacks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.util.DimensionUtils
import com.jalvinor.books.viewer.reader.ReaderBookmark
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.view.TocListItemView

internal class TocListAdapter : ArrayAdapter<Any> {

    private val mode: Int

    /**
     * TocListFragment passes mode 0 with a resource of 0, which mode 0 never reads because it
     * inflates its own row layout.
     */
    constructor(context: Context, resource: Int, objects: List<Any?>, mode: Int)
        : super(context, resource, objects) {
        this.mode = mode
    }

    // Mode 2: item ids are the positions and are reported as stable
    constructor(context: Context, resource: Int, textViewResourceId: Int, values: Array<Any>)
        : super(context, resource, textViewResourceId, values) {
        this.mode = 2
    }

    // --- mode 0: table of contents rows, mode 1: plain text rows ---------------
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        when (mode) {
            0 -> {
                // A recycled row is reused only if it is already a TocListItemView. Otherwise a
                // new row is inflated with attachToRoot false, because the ListView attaches
                // returned rows itself.
                var view: TocListItemView? = convertView as? TocListItemView
                if (view == null) {
                    val inflater = LayoutInflater.from(context)
                    val id = 2131558936
                    val root = inflater.inflate(id, parent, false)
                    view = root as TocListItemView
                }
                val mView = view
                // A null item skips all binding, and the row is returned as it was inflated or
                // recycled.
                val item: ReaderBookmark? = getItem(position) as ReaderBookmark?

                if (item != null) {
                    val pageView = mView.findViewById<TextView>(2131362903)
                    // Pages are shown one-based; entries without a page get a middle dot
                    val pageText: CharSequence = if (item.page >= 0) {
                        (item.page + 1).toString()
                    } else {
                        "·"
                    }
                    pageView.setText(pageText)

                    // Nested entries are indented by 15dp
                    val leftPadding: Int =
                        if (item.offset > 0) DimensionUtils.round(ViewUtils2.dpToPx(mView, 15)) else 0

                    val titleView = mView.findViewById<TextView>(2131363915)
                    titleView.setText(item.title)
                    titleView.setPaddingRelative(leftPadding, 0, 0, 0)
                }
                mView
            }
            1 -> {
                // Mode 1 needs the stock row to be a TextView and each item to be a CharSequence
                // or null; otherwise the casts throw.
                val sup = super.getView(position, convertView, parent)
                val textView = sup as TextView
                textView.setText(getItem(position) as CharSequence?)
                textView
            }
            else -> super.getView(position, convertView, parent)
        }

    // --- mode 2 overrides ------------------------------------------------------
    override fun getItemId(position: Int): Long =
        when (mode) {
            // The id is the row position, so row 3 reports id 3.
            2 -> position.toLong()
            else -> super.getItemId(position)
        }

    override fun hasStableIds(): Boolean =
        when (mode) {
            2 -> true
            else -> super.hasStableIds()
        }
}

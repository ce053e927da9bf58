/*
 * Feeds CategoryShelf rows to an Android list as three view types: header, content and footer.
 * setItems swaps the list and refreshes it. The selected position and footer height are plain
 * fields that getView reads while binding, so their setters redraw nothing until the adapter is
 * refreshed. Content rows take selected or plain colors from theme attributes through
 * resolveColor.
 */
package libraryfilter

import android.graphics.Typeface
import android.os.Build
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2

class FilterState : BaseAdapter() {
    private var _items: List<CategoryShelf> = emptyList()

    /** The filter rows shown. */
    val items: List<CategoryShelf>
        get() = _items
    /**
     * This is an index into items and is not range-checked. Its default of 0 highlights the first
     * row when that row is content.
     */
    private var _selectedPosition: Int = 0
    /**
     * This is the footer row's height in layout pixels. At 0, the footer takes no space until it
     * is set.
     */
    private var _footerHeight: Int = 0

    fun getSelectedPosition(): Int {
        return _selectedPosition
    }

    fun setSelectedPosition(i: Int) {
        this._selectedPosition = i
    }

    fun getFooterHeight(): Int {
        return _footerHeight
    }

    fun setFooterHeight(i: Int) {
        this._footerHeight = i
    }

    fun setItems(items: List<CategoryShelf>) {
        // On API 35 and above a footer row is appended after the items
        this._items = if (Build.VERSION.SDK_INT >= 35) {
            // plus builds a new list and leaves the caller's list as it was. Five rows become a
            // count of 6, with EMPTY at index 5.
            items.plus(CategoryShelf.EMPTY)
        } else {
            items
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return _items.size
    }

    override fun getItem(i: Int): Any {
        return _items.get(i)
    }

    /**
     * The id is just the position, so ids do not stay tied to a row across setItems.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Headers are tested first, so a row flagged as both header and footer is treated as a header.
     * The returned values must stay below getViewTypeCount.
     */
    override fun getItemViewType(position: Int): Int {
        val item = _items.get(position)
        if (item.isHeader) {
            return 0
        }
        if (item.isFooter) {
            return 2
        }
        return 1
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        val itemViewType = getItemViewType(i)
        var convertView = view
        // A view is inflated only when none is recycled. With three view types, a recycled view
        // already has this row's layout.
        if (convertView == null) {
            var inflater = LayoutInflater.from(parent.getContext())
            var resource = when (itemViewType) {
                0 -> R.layout.item_category_filter_header
                1 -> R.layout.item_category_filter_content
                2 -> R.layout.item_category_filter_footer
                else -> throw IllegalArgumentException("unexpected view type")
            }
            // Passing the parent with false gives the view the parent's layout params without
            // attaching it.
            convertView = inflater.inflate(resource, parent, false)!!
        }
        val view2 = convertView
        when (itemViewType) {
            0 -> {
                ((ViewUtils2.findView(
                    R.id.category_filter_header_title,
                    view2
                ) as TextView)).text =
                    _items.get(i).name
            }

            1 -> {
                val item = _items.get(i)
                // z marks the selected row. It drives the background, bold text, text colors and
                // the indicator together.
                val z = i == _selectedPosition
                var objValueOf = ColorDrawable(
                    resolveColor(
                        if (z) R.attr.category_filter_background_color_selected
                        else
                            R.attr.category_filter_background_color, view2!!
                    )
                )
                view2!!.background = (objValueOf)
                val textViewCategoryTitle = view2!!.findViewById(R.id.txt_category_title) as TextView
                textViewCategoryTitle.text = item.name
                // 1 and 0 are Typeface.BOLD and NORMAL, matching the count text below.
                textViewCategoryTitle.setTypeface(null, if (z) 1 else 0)
                textViewCategoryTitle.setTextColor(
                    resolveColor(
                        if (z) R.attr.category_filter_title_color_selected else R.attr.category_filter_title_color,
                        view2!!
                    )
                )
                val textViewCategoryCount = view2!!.findViewById(R.id.txt_category_count) as TextView
                textViewCategoryCount.text = (item.count.toString())
                textViewCategoryCount.setTypeface(
                    null as Typeface?,
                    if (z) Typeface.BOLD else Typeface.NORMAL
                )
                textViewCategoryCount.setTextColor(
                    resolveColor(
                        if (z) R.attr.category_filter_count_color_selected else
                            R.attr.category_filter_count_color, view2!!
                    )
                )
                // INVISIBLE keeps the indicator's space, so selected and unselected rows line up.
                view2!!.findViewById<View>(R.id.view_selected_indicator).visibility =
                    if (z) View.VISIBLE else View.INVISIBLE
                // Top-level rows (depth 0) drop the expand icon entirely. Deeper rows show it.
                view2!!.findViewById<View>(R.id.expand_icon_img).visibility =
                    if (item.depth == 0) View.GONE else View.VISIBLE
            }

            2 -> {
                // The footer gets its layout params from inflation with a parent. Assigning them
                // back applies the new height to the view.
                val layoutParams2 = view2!!.layoutParams
                val layoutParams = layoutParams2 as android.view.ViewGroup.LayoutParams
                layoutParams.height = _footerHeight
                view2!!.layoutParams = layoutParams
            }

            else -> throw IllegalArgumentException("unexpected view type")
        }
        return (view2!!)
    }

    /**
     * This must match the three values that getItemViewType returns.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

    /** Only content rows are selectable; a tap on a header or the footer selects nothing. */
    override fun isEnabled(position: Int): Boolean = getItemViewType(position) == 1

    companion object {
        @JvmStatic
        fun resolveColor(i: Int, view: View): Int {
            val context = view.context
            val resourceId = ViewUtils2.resolveAttribute(i, context)
            return context.getColor(resourceId)
        }
    }
}

/*
 * Feeds a dropdown list of sorting types by inflating itemLayout for each row and showing the
 * check image only on the row at selectedPosition.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.readingnote.SortingType

class SortingTypeAdapter : BaseAdapter() {
  /**
   * itemLayout stays 0 until set, and items must be assigned before the adapter is queried, or the
   * lateinit access throws.
   */
  var itemLayout = 0
  lateinit var items: ArrayList<SortingType>
  var selectedPosition = 0
  /**
   * Passed to getName to choose which form of the label is shown.
   */
  var shortName = false

  override fun getCount(): Int {
    return items.size
  }

  override fun getItem(position: Int): Any {
    return items[position]
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    var itemView = convertView
    // A recycled row is reused as is, so both the title and the check visibility are set on every
    // call to clear what was left from another position.
    if (itemView == null) {
      itemView = LayoutInflater.from(parent.context).inflate(this.itemLayout, parent, false)
    }
    val sortingType = items[position]
    itemView!!.findViewById<TextView>(R.id.dropdown_item_title).text = sortingType.getName(shortName)
    itemView.findViewById<ImageView>(R.id.item_checkbox_image).visibility =
      if (selectedPosition != position) View.INVISIBLE else View.VISIBLE
    return itemView
  }
}

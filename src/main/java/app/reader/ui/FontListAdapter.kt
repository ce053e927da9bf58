package app.reader.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel

/**
 * Adapter of a popup list in [TypoSettingsPanel]. Clicking an item passes it to [onSelect].
 *
 * @param itemBinder binds each item to its row view, if set
 * @param useRipple if true, sets selectableItemBackgroundBorderless
 * @param onSelect callback invoked with the selected item
 */
internal class FontListAdapter(
    list: List<Any?>,
    private val itemBinder: Function2<Any?, Any?, Any?>?,
    private val useRipple: Boolean,
    private val listView: ListView,
    private val onSelect: (Any?) -> Unit,
    private val popup: PopupWindow,
    private val panel: TypoSettingsPanel,
    context: Context,
) : ArrayAdapter<Any?>(
    context,
    R.layout.item_spinner_font,
    list,
) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val tv = view as TextView
        // A null item gets the default row with no binding and no click listener.
        val item = getItem(position) ?: return tv
        itemBinder?.invoke(item, tv)
        // The background is replaced only when ripple is requested; otherwise the row keeps the
        // background from the layout.
        if (useRipple) {
            tv.setBackgroundResource(ViewUtils2.resolveResourceId(android.R.attr.selectableItemBackgroundBorderless, listView))
        }
        // Kind 1 runs onSelect with this item, then dismisses through the popup and panel.
        tv.setOnClickListener(ClickActionListener(onSelect, item, popup, panel, 1))
        return tv
    }
}

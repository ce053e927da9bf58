/*
 * Turns an array of items into TextView rows for a popup list. ArrayAdapter inflates each row, the
 * optional onItemBound callback styles it, and a PopupItemClickListener holding this adapter and
 * the row's item handles its click.
 */
package com.solnovex.ridi.reader.view

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.solnovex.ridi.common.helper.getAttrResourceId

class PopupItemAdapter(val listView: ListView,
                       context: Context,
                       resource: Int,
                       objects: Array<Any>,
                       val panel: TypoSettingsPanel,
                       val useRipple: Boolean,
                       val onItemBound: ((Any?, TextView) -> Unit)?,
                       val onItemSelect: ((Any?) -> Unit)?,
                       val popupWindow: PopupWindow,
                       val items: Array<Any>)
    : ArrayAdapter<Any>(context, resource, objects)
{
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = (super.getView(position, convertView, parent) as TextView)
        val item = getItem(position)
        onItemBound?.invoke(item, view)
        // The borderless ripple background is applied only on Lollipop or later, and only when
        // useRipple is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && useRipple) {
            view.setBackgroundResource(getAttrResourceId(listView, android.R.attr.selectableItemBackgroundBorderless))
        }
        // The listener is set on every bind, so a recycled view clicks through to its current
        // item.
        view.setOnClickListener(PopupItemClickListener(this, item))
        return view
    }
}

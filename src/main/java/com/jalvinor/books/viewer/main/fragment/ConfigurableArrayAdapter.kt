/*
 * Array adapter over string labels that builds each row from the simple popup-menu item layout,
 * then hands the row view and its position to a caller-supplied function to adjust it.
 */
package com.jalvinor.books.viewer.main.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.jalvinor.books.viewer.R

class ConfigurableArrayAdapter(
    context: Context,
    labels: Array<String>,
    val viewConfigurer: (View, Int) -> Unit
) : ArrayAdapter<String>(context, R.layout.popup_menu_item_simple, labels) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        viewConfigurer(view, position)
        return view
    }
}

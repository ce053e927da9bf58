/*
 * Handles clicks inside ComicQualityView according to type. Type 0 selects recommended and type 1
 * selects original. Any other type toggles owner.expanded and recolours the chevron icon and its
 * description.
 */
package app.viewer.zoom

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils

class PanelClickListener(
    owner: ComicQualityView,
    private val type: Int
) : View.OnClickListener {
    private val owner: ComicQualityView

    init {
        this.owner = owner
    }

    override fun onClick(view: View?) {
        when (this.type) {
            0 -> {
                owner.selectRecommended()
                return
            }

            1 -> {
                owner.selectOriginal()
                return
            }

            else -> {
                // The color is chosen from the value before the flip. A panel that was collapsed
                // and is now expanded gets the first theme attribute, and otherwise the second.
                val expanded: Boolean = owner.expanded
                owner.expanded = expanded.not()
                // The theme attribute is resolved against the owner's theme and then turned into a
                // color, which is applied to both the icon and the text.
                val chevronColor: Int = ViewUtils.getViewColor(
                    ViewUtils.resolveViewThemeAttr(
                        if (expanded.not()) 2130968963
                        else 2130968962,
                        owner
                    ),
                    owner
                )
                owner.findViewById<ImageView>(R.id.detail_panel__resolution__chevron).setColorFilter(
                    chevronColor
                )
                owner.findViewById<TextView>(R.id.detail_panel__resolution__chevron_description).setTextColor(
                    chevronColor
                )
                return
            }
        }
    }
}

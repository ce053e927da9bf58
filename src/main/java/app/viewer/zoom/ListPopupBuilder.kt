/*
 * Shows a fixed-width list popup of menu strings, placed near an anchor view. show builds the
 * PopupWindow and fills a ListView through an ArrayAdapter. It hands item clicks to a dispatcher
 * that is given this builder and the popup. It then places the popup using the anchor's window
 * coordinates.
 */
package app.viewer.zoom

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.fragment.ItemClickDispatcher
import com.jalvinor.books.viewer.reader.ViewUtils
import kotlin.math.roundToInt

data class ListPopupBuilder(
    val context: Context,
    val anchorView: View,
    val menuItems: List<String>,
    val menuItemClickListener: AdapterView.OnItemClickListener
) {

    fun show() {
        val popupWindow: PopupWindow = PopupWindow(context).apply {
            width = ViewUtils.dpToPx(context, 164).roundToInt()
            // -2 is WRAP_CONTENT, so the height follows the number of items. Outside touches,
            // focus and a background together let a tap elsewhere dismiss the popup.
            height = -2
            isOutsideTouchable = true
            isFocusable = true
            val backgroundRes: Int = ViewUtils.resolveThemeAttr(R.attr.colorSurfacePrimary, context)
            val drawableOrThrow = ViewUtils.getDrawableOrThrow(backgroundRes, context)
            setBackgroundDrawable(drawableOrThrow)
            animationStyle = R.style.ListPopupTransitionAnimationStyle
        }
        val listView: ListView = ListView(context).apply {
            adapter = ArrayAdapter(context, R.layout.menu_list_item, menuItems)
            onItemClickListener = ItemClickDispatcher(1, this@ListPopupBuilder, popupWindow)
        }
        popupWindow.contentView = listView
        val iArr = IntArray(2)
        anchorView.getLocationInWindow(iArr)
        // x puts the popup's right edge 8dp left of the anchor's right edge. With the anchor at
        // 900px and 100px wide, a 492px popup and 8dp as 24px, x = 900 - 492 + 100 - 24 = 484, so
        // the popup ends at 976.
        val left: Int = iArr[0] - popupWindow.width
        val iIntValue: Int =
            anchorView.width + left - ViewUtils.dpToPxForView(anchorView, 8).roundToInt()
        // y starts the popup 12dp below the anchor's top edge, in the same window coordinates that
        // showAtLocation expects.
        val iIntValue2: Int = ViewUtils.dpToPxForView(anchorView, 12).roundToInt() + iArr[1]
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, iIntValue, iIntValue2)
    }

    override fun toString(): String {
        return "Builder(context=" + context + ", anchorView=" + anchorView + ", menuItems=" + menuItems +
            ", menuItemClickListener=" + menuItemClickListener + ")"
    }
}

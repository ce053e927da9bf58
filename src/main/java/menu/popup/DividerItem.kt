/*
 * An ActionItem whose view shows only its icon drawable as the text view's background; ActionPopup
 * uses it for the previous and next entries. Its width is the sum of three dimension resources.
 */
package menu.popup

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2

class DividerItem : ActionItem() {
    var icon: Drawable? = null

    override fun createView(inflater: LayoutInflater): View {
        return inflater.inflate(2131558702, null).apply {
            findViewById<View>(R.id.layout_sub_action_item_text).apply {
                icon?.let { drawable ->
                    background = drawable
                }
            }
            // The listener is attached only when it is set, so without one the inflated view keeps
            // its default click handling.
            onClickListener?.let { setOnClickListener(it) }
        }
    }

    override fun measureWidth(context: Context): Int {
        val s = ViewUtils2.dimenFromContext(2131166412, context)
        return ViewUtils2.dimenFromContext(2131166351, context) + s +
                ViewUtils2.dimenFromContext(2131166350, context)
    }
}

/*
 * An ActionItem whose viewType chooses its layout. Type 0 treats data as a Drawable shown as a
 * background, and any other value treats data as a String label. measureWidth mirrors this: a
 * fixed width for type 0, or the measured text width for labels, each framed by the same two side
 * dimensions.
 */
package menu.popup

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import util.DimensionUtils
import kotlin.math.ceil

open class TextActionItem(
    val data: Any?,
    val viewType: Int,
) : ActionItem() {
    override fun createView(inflater: LayoutInflater): View {
        return when (this.viewType) {
            0 -> {
                val root = inflater.inflate(2131558615, null)
                root.findViewById<View>(R.id.layout_sub_action_item_text).apply {
                    (this@TextActionItem.data as Drawable?)?.let { drawable ->
                        background = drawable
                    }
                }
                // The listener is set only when present. A null onClickListener leaves the view's
                // existing click handling untouched.
                root.apply {
                    onClickListener?.let { setOnClickListener(it) }
                }
            }

            else -> {
                inflater.inflate(2131558933, null).apply {
                    // The cast throws ClassCastException if data is non-null and not a String.
                    findViewById<TextView>(R.id.layout_sub_action_item_text).text =
                        this@TextActionItem.data as String?
                    setOnClickListener(onClickListener)
                }
            }
        }
    }

    override fun measureWidth(context: Context): Int {
        return when (this.viewType) {
            0 -> {
                val s20 = ViewUtils2.dimenFromContext(2131166372, context)
                ViewUtils2.dimenFromContext(2131166351, context) + s20 +
                        ViewUtils2.dimenFromContext(2131166350, context)
            }

            else -> {
                // These two side dimensions frame the text width on both sides.
                val s = ViewUtils2.dimenFromContext(2131166351, context)
                val s2 = ViewUtils2.dimenFromContext(2131166350, context)
                (this.data as String?)?.let { string ->
                    val paint = Paint()
                    val typeface = Typeface.DEFAULT
                    paint.apply {
                        this.typeface = typeface
                        textSize = ViewUtils2.dimenFromContext(2131166435, context).toFloat()
                    }
                    val width = paint.measureText(string)
                    DimensionUtils.roundToInt(ceil(width))
                }.let { return s + (it ?: 0) + s2 }
            }
        }
    }
}

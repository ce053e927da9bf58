/*
 * A TextActionItem that ignores viewType when building its view. It always uses data as a Drawable
 * for the text view background and can draw a small triangle on the icon view; measureWidth adds
 * the icon's dimensions to the shared side spacing.
 */
package menu.popup

import android.content.Context
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.view.LayoutInflater
import android.view.View

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2

class IconActionItem(data: Any?, itemType: Int) : TextActionItem(data, itemType) {
    override fun createView(inflater: LayoutInflater): View {
        val root = inflater.inflate(2131558610, null)
        root.findViewById<View>(R.id.layout_sub_action_item_text).apply {
            (data as Drawable?)?.let { drawable ->
                background = drawable
            }
        }
        root.findViewById<View>(R.id.layout_sub_action_item_icon).let { imageView ->
            val byteLimit =
                ViewUtils2.dimenFromView(2131166370, imageView) +
                        ViewUtils2.dimenFromView(2131166368, imageView)
            if (byteLimit > 0) {
                // Small downward-pointing triangle
                val shapeDrawable = ShapeDrawable(
                    PathShape(
                        Path().run {
                            moveTo(0f, 0f)
                            lineTo(7f, 0f)
                            lineTo(3.5f, 5f)
                            this
                        },
                        7f,
                        5f
                    )
                )
                with(shapeDrawable) {
                    paint.color = ViewUtils2.colorFromView(2131101058, imageView)
                }
                imageView.background = shapeDrawable
            }
        }
        return root.apply {
            onClickListener?.let { setOnClickListener(it) }
        }
    }

    /**
     * The width sums five dimensions: the two side spacings also used by the other items, plus
     * three specific to the icon. One of these is also part of byteLimit.
     */
    override fun measureWidth(context: Context): Int {
        val s = ViewUtils2.dimenFromContext(2131166371, context)
        val s1 = ViewUtils2.dimenFromContext(2131166369, context)
        val s2 = ViewUtils2.dimenFromContext(2131166370, context)
        return ViewUtils2.dimenFromContext(2131166351, context) + s + s1 + s2 +
                ViewUtils2.dimenFromContext(2131166350, context)
    }
}

package handles

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import com.jalvinor.books.viewer.reader.ViewUtils2

/**
 * Where a text selection handle can be grabbed. A handle stands at [Point] (the top of its line)
 * and is as high as the line; the upper handle's knob sits above the line, the lower one's below.
 */
object HandleHitTest {
    /** The area around the handle that takes a touch: the handle, its knob and a margin. */
    @JvmStatic
    fun handleRect(view: View, point: Point, height: Int, isUpper: Boolean): Rect {
        val margin = ViewUtils2.dpToPx(view, 16).toInt()
        val knob = ViewUtils2.dpToPx(view, 12).toInt()
        return Rect(
            point.x - margin,
            point.y - margin - if (isUpper) knob else 0,
            point.x + margin,
            point.y + height + margin + if (isUpper) 0 else knob
        )
    }

    @JvmStatic
    fun hitRect(view: View, point: Point, height: Int, isUpper: Boolean): Rect = handleRect(view, point, height, isUpper)
}

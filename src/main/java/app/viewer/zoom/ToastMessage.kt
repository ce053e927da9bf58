/*
 * Builds and shows a custom Toast from a card layout. Callers set the optional text, colors, size,
 * alpha, position and offset, then call show with an Activity. Nullable fields left unset keep the
 * layout's own values. show sizes the card to the device, then places the toast by the position's
 * gravity and the vertical offset.
 */
package app.viewer.zoom

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import app.databinding.ItemLibraryCardBinding
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.view.Toast.Position
import com.jalvinor.books.viewer.reader.ViewUtils
import kotlin.math.roundToInt

class ToastMessage {
    var text: String? = null
    var textColor: Int? = null
    var backgroundColor: Int? = null
    var textSize: Float? = null
    private var position: Position = Position.CENTER
    /**
     * Vertical offset in dp, converted to pixels in show.
     */
    var offsetY: Int = 10
    var alpha: Float = 1f

    /**
     * Resets offsetY to 10, so a custom offset must be set after calling this.
     */
    fun setPosition(position: Position) {
        this.position = position
        this.offsetY = 10
    }

    fun show(context: Activity) {
        val toast = Toast(context)
        val binding: ItemLibraryCardBinding = ItemLibraryCardBinding.inflate(
            LayoutInflater.from(context), null as ViewGroup?, false
        )
        binding.messageText.text = this.text
        val textViewText: TextView = binding.messageText
        // 0 is the simple break strategy, which fills each line before wrapping.
        textViewText.setBreakStrategy(0)
        textColor?.let {
            textViewText.setTextColor(it)
        }

        val container: View = binding.container
        backgroundColor?.let {
            container.setBackgroundColor(it)
        }

        // The dp value is converted to pixels and applied to the text view.
        textSize?.let {
            textViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(container.context, it))
        }

        container.alpha = this.alpha
        // The container's params must be FrameLayout.LayoutParams. They are set back afterwards so
        // the new width takes effect.
        val layoutParams: FrameLayout.LayoutParams =
            container.layoutParams as FrameLayout.LayoutParams
        // Tablets get a fixed 343dp width. Elsewhere the card spans the full screen width minus
        // 32dp, so 1080px at 3x density gives 1080 - 96 = 984px.
        layoutParams.width = if (ViewerUtils.isTabletScreen(context)) {
            ViewUtils.dpToPx(context, 343).roundToInt()
        } else {
            val margin: Int = ViewUtils.dpToPx(context, 32).roundToInt()
            // API 30 and later read the maximum window bounds, and older versions read the real
            // display size; both include the system bars.
            val screenWidth: Int = if (Build.VERSION.SDK_INT >= 30) {
                context.window.windowManager.maximumWindowMetrics.bounds.width()
            } else {
                val point = Point()
                context.window.windowManager.defaultDisplay.getRealSize(point)
                point.x
            }
            screenWidth - margin
        }
        container.layoutParams = layoutParams
        toast.setView(binding.root)

        toast.setDuration(toast.getDuration())
        toast.setGravity(position.gravity, 0, ViewUtils.dpToPx(context, offsetY).roundToInt())
        toast.show()
    }
}

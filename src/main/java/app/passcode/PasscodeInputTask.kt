package app.passcode

import android.widget.TextView
import com.jalvinor.books.viewer.R

/**
 * The passcode screen's deferred work, chosen by [kind]: 0 clears every entered digit, 1 finds the
 * digit fields in order.
 */
class PasscodeInputTask(private val screen: PasscodeInputBase, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> screen.digitViews.value.forEach {
            it.text = ""
            it.setBackgroundResource(R.drawable.shape_ring_edge_empty)
        }
        else -> listOf(R.id.passcode_digit_1, R.id.passcode_digit_2, R.id.passcode_digit_3, R.id.passcode_digit_4)
            .map { screen.findViewById<TextView>(it) }
    }
}

/*
 * Plays one of two roles, depending on which constructor built it. As a consumer, it applies a
 * stored dim amount to a `ViewerDialog` and shows the dialog's container. As a `FadeRange`, it
 * reports the start, end and progress of a `FadeAnimation` taken from the first element of a list.
 * Calling a method from the other role fails at its cast.
 */
package app.dialog

import android.view.View
import app.animation.FadeAnimation
import app.range.FadeRange
import app.reactive.ValueConsumer
import com.jalvinor.books.viewer.common.util.ViewerDialog

/**
 * Shows a dialog with a given dim amount, or reports the range of a single animation,
 * depending on which constructor created it.
 */
class DialogFadeListener private constructor(private val target: Any, dimAmount: Float): FadeRange,
    ValueConsumer {
    /**
     * Mutable so `updateDimAmount` can replace it. The list constructor stores -1.
     */
    private var dimAmount = dimAmount

    constructor(dialog: ViewerDialog, dimAmount: Float) : this(dialog as Any, dimAmount)

    constructor() : this(FadeTarget(), 0f)

    /**
     * Only the first element is used, so an empty list throws `IndexOutOfBoundsException`.
     */
    constructor(list: List<*>) : this(list[0] as FadeAnimation, -1.0f)

    override fun accept(t: Any) {
        (target as ViewerDialog).apply {
            alertDialog.window?.setDimAmount(dimAmount)
            binding.dialogContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Float values are compared exactly. With 0.5 stored, passing 0.5 returns true and changes
     * nothing. Passing 0.7 stores 0.7 and returns false.
     */
    override fun updateDimAmount(value: Float) = if (dimAmount == value) {
        true
    } else {
        dimAmount = value
        false
    }

    override fun getTarget() = target as FadeAnimation
    /**
     * The argument is ignored; the answer depends only on whether the animation is done.
     */
    override fun hasRemaining(value: Float) = !(target as FadeAnimation).isDone
    override fun isEmpty() = false
    override fun getStart() = (target as FadeAnimation).start
    override fun getEnd() = (target as FadeAnimation).end
}

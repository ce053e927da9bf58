/*
 * Inflates a setting row holding minus and plus stepper buttons. Clicks on either button go to a
 * StepperCallbacks through a StepperClickListener that carries a fixed number for that button.
 * Callers can enable or disable each side. Disabling one side first brings the other side to the
 * front of the child drawing order.
 */
package com.jalvinor.books.viewer.reader.view

import app.reader.ui.StepperCallbacks
import app.reader.ui.StepperClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ReaderUtils

class ReaderSettingStepperView(
    context: Context,
    attrs: AttributeSet?,
) : RelativeLayout(context, attrs) {
    private val minusStepperLazy = ReaderUtils.lazyView<View>(R.id.minusStepper, this)
    private val plusStepperLazy = ReaderUtils.lazyView<View>(R.id.plusStepper, this)

    private val minusStepper by minusStepperLazy
    private val plusStepper by plusStepperLazy

    init {
        inflate(context, R.layout.layout_reader_view_setting_stepper_item, this)
    }

    /**
     * Minus is built with 1 and plus with 0, and these numbers tell the two clicks apart. Calling
     * again replaces both listeners.
     */
    fun setOnStepperClickListener(listener: StepperCallbacks) {
        minusStepper.setOnClickListener(StepperClickListener(listener, 1))
        plusStepper.setOnClickListener(StepperClickListener(listener, 0))
    }

    /**
     * Without these JvmName overrides, the property setter would compile to
     * setMinusStepperEnabled(boolean), which clashes with the explicit function below. Java
     * callers therefore see minusStepperEnabled() and minusStepperEnabled(boolean).
     */
    var minusStepperEnabled: Boolean
        @JvmName("minusStepperEnabled") get() = minusStepper.isEnabled
        @JvmName("minusStepperEnabled") set(value) = setMinusStepperEnabled(value)

    var plusStepperEnabled: Boolean
        @JvmName("plusStepperEnabled") get() = plusStepper.isEnabled
        @JvmName("plusStepperEnabled") set(value) = setPlusStepperEnabled(value)

    fun setMinusStepperEnabled(enabled: Boolean) {
        // Does nothing when the state is unchanged. Disabling raises the plus stepper above this
        // one in z-order before the state changes; enabling leaves the order as it is.
        if (minusStepper.isEnabled != enabled) {
            if (!enabled) {
                plusStepper.bringToFront()
            }
            minusStepper.isEnabled = enabled
        }
    }

    fun setPlusStepperEnabled(enabled: Boolean) {
        // Mirrors setMinusStepperEnabled: disabling the plus stepper first raises the minus
        // stepper to the front.
        if (plusStepper.isEnabled != enabled) {
            if (!enabled) {
                minusStepper.bringToFront()
            }
            plusStepper.isEnabled = enabled
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

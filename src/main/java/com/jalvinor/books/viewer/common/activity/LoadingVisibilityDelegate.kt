/*
 * Observable property delegate whose behaviour depends on which constructor built it. The activity
 * variant starts at true. After each change it shows or hides a view in the sign-up activity, and
 * it loads the activity's initial url once the view is hidden. The options variant starts at the
 * given value and rejects any change while its options object is locked.
 */
package com.jalvinor.books.viewer.common.activity

import android.view.View
import com.jalvinor.books.viewer.reader.ViewUtils2
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptionsImpl as l_2

// Mode 0 toggles the sign-up menu view, mode 1 guards read-only renderer options.
class LoadingVisibilityDelegate : ObservableProperty<Any?> {
    /**
     * Set only by the constructors, to 0 or 1. Both change callbacks branch on it, and any
     * unmatched case falls back to the base class behaviour.
     */
    val mode: Int
    val target: Any

    constructor(activity: SignUpActivity) : super(true) {
        mode = 0
        target = activity
    }

    constructor(value: Any?, options: l_2) : super(
        value
    ) {
        mode = 1
        target = options
    }

    override fun beforeChange(property: KProperty<*>, oldValue: Any?, newValue: Any?): Boolean {
        return when (mode) {
            1 -> {
                if ((target as l_2).isLocked) {
                    throw IllegalStateException("Cannot modify readonly DescriptorRendererOptions")
                }
                true
            }
            else -> super.beforeChange(property, oldValue, newValue)
        }
    }

    override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        when (mode) {
            0 -> {
                val visible = newValue as Boolean
                val signUpActivity = target as SignUpActivity
                ViewUtils2.findActivityView<View>(signUpActivity, 2131363784)
                    .visibility = if (visible) View.VISIBLE else View.GONE
                if (!visible) {
                    signUpActivity.loadInitialUrl()
                }
            }
            else -> super.afterChange(property, oldValue, newValue)
        }
    }
}

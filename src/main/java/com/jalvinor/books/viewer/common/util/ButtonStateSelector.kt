/*
 * Picks which buttons RidiDialog.setButtonEnabled changes, given each one's index among the
 * layout's buttons; both shared instances match only index 1, whatever their mode.
 */
package com.jalvinor.books.viewer.common.util

import android.widget.Button

class ButtonStateSelector(private val mode: Int) : Function2<Int, Button, Boolean> {
    companion object {
        val enabledSelector = ButtonStateSelector(0)
        val disabledSelector = ButtonStateSelector(1)
    }
    override fun invoke(index: Int, button: Button): Boolean {
        return when (mode) {
            0 -> index == 1
            else -> index == 1
        }
    }
}

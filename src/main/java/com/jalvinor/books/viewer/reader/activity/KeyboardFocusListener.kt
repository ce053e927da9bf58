/*
 * Shows the soft keyboard whenever the attached view gains focus; losing focus does nothing.
 */
package com.jalvinor.books.viewer.reader.activity

import android.view.View
import com.jalvinor.books.viewer.reader.KeyboardUtils

class KeyboardFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, z: Boolean) {
        if (z) {
            KeyboardUtils.showKeyboard(view!!)
        }
    }
}

/*
 * When the user clears the search field, shows the keyboard on that field again.
 */
package com.solnovex.ridi.main.fragment

import com.solnovex.ridi.common.helper.showKeyboard
import org.droidparts.widget.ClearableEditText

internal class KeyboardHideListener internal constructor(private val fragment: CloudFragment) : ClearableEditText.Listener {
    override fun didClearText() {
        showKeyboard(fragment.searchEditText)
    }
}

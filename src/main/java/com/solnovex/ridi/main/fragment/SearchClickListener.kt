/*
 * On click, enters search mode, focuses the search field and shows the keyboard on it.
 */
package com.solnovex.ridi.main.fragment

import android.view.View
import com.solnovex.ridi.common.helper.showKeyboard

internal class SearchClickListener internal constructor(private val fragment: CloudFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.enterSearchMode()

        fragment.searchEditText.requestFocus()
        showKeyboard(fragment.searchEditText)
    }
}

/*
 * Handles the options dialog's search button: switches the fragment into search mode, focuses the
 * search field and toggles the soft keyboard, then closes the dialog.
 */
package com.solnovex.ridi.main.fragment

import android.view.View
import com.solnovex.ridi.common.helper.toggleKeyboard
import com.solnovex.ridi.main.view.cloud.OptionsDialog

internal class OptionsConfirmClickListener internal constructor(private val parent: OptionsDialogClickListener, private val dialog: OptionsDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        parent.fragment.enterSearchMode()

        // Focus is requested before the keyboard toggle.
        parent.fragment.searchEditText.requestFocus()
        toggleKeyboard(parent.fragment.activity)
        dialog.dismiss()
    }
}

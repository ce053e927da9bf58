/*
 * Opens the overflow options dialog beside the overflow button and wires its download-all and
 * search buttons and its dismiss listener. While the dialog is open, the fragment's
 * secondaryButton points at its download-all button, and dismissal resets it to null. Download-all
 * is disabled when the list is empty.
 */
package com.solnovex.ridi.main.fragment

import android.view.View
import com.solnovex.ridi.main.view.cloud.OptionsDialog

internal class OptionsDialogClickListener internal constructor(internal val fragment: CloudFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = OptionsDialog(fragment.activity)
        fragment.secondaryButton = dialog.downloadAllButton

        val location = IntArray(2)
        fragment.overflowButton.getLocationOnScreen(location)

        val layoutParams = dialog.window.attributes
        // The dialog's y is the button's top on screen minus half its height: a top of 400 px and
        // a height of 60 px give 370.
        layoutParams.y = location[1] - fragment.overflowButton.height / 2
        // The attributes are assigned back so the window applies the new position.
        dialog.window.attributes = layoutParams

        dialog.downloadAllButton.setOnClickListener(OptionsCancelClickListener(this, dialog))

        dialog.searchButton.setOnClickListener(OptionsConfirmClickListener(this, dialog))

        dialog.setOnDismissListener(OptionsDismissListener(this))

        // Disabled and drawn at half opacity when there are no books.
        if (fragment.adapter.isEmpty) {
            dialog.downloadAllButton.isEnabled = false
            dialog.downloadAllButton.alpha = 0.5f
        }

        dialog.show()
    }
}

/*
 * On a click in the download-all confirmation dialog, saves the state of its do-not-ask-again
 * checkbox, then starts all downloads.
 */
package com.solnovex.ridi.main.fragment

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.main.LaunchPrefs

internal class ConfirmDialogClickListener internal constructor(private val fragment: CloudFragment, private val dialogView: View) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The checkbox is found in the dialog's view passed at construction, since the callback
        // receives only the DialogInterface.
        val checkBox = ViewHelper.findView(dialogView, R.id.not_confirm_again_button) as CheckBox

        // Saved before downloads start; an unchecked box stores false.
        LaunchPrefs.setNotConfirmAgain(checkBox.isChecked)

        fragment.enqueueAllDownloads()
    }
}

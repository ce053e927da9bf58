/*
 * Handles the options dialog's download-all button: closes the dialog, then asks the fragment to
 * confirm downloading everything.
 */
package com.solnovex.ridi.main.fragment

import android.view.View
import com.solnovex.ridi.main.view.cloud.OptionsDialog

internal class OptionsCancelClickListener internal constructor(private val parent: OptionsDialogClickListener, private val dialog: OptionsDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        // Dismissing triggers the dismiss listener, which clears the fragment's secondary button.
        dialog.dismiss()
        parent.fragment.confirmDownloadAll()
    }
}

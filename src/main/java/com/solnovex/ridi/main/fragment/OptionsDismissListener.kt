/*
 * Clears the fragment's secondary button when the options dialog closes.
 */
package com.solnovex.ridi.main.fragment

import android.content.DialogInterface

internal class OptionsDismissListener internal constructor(private val parent: OptionsDialogClickListener) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        parent.fragment.secondaryButton = null
    }
}

/*
 * Dialog key listener: code 0 delegates to AnnotationCreatorInputDialogFragment with [b] as the
 * fragment, while any other code treats [b] as an IapActivity.
 */
package com.pspdfkit.ui

import android.content.DialogInterface
import android.view.KeyEvent

import com.jalvinor.books.viewer.common.activity.IapActivity
import com.jalvinor.books.viewer.common.viewModel.IdleState

class a_2(@JvmField val b: Any?, @JvmField val a: Int) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (a) {
            0 -> {
                AnnotationCreatorInputDialogFragment.u(b as AnnotationCreatorInputDialogFragment, dialog, keyCode, event)
            }
            else -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    val activity = b as IapActivity
                    activity.viewModel.uiEvent.call(IdleState)
                } else {
                    IapActivity.defaultRequestCode
                }
                // Returning true consumes every key, so the dialog's default back dismissal never
                // runs.
                true
            }
        }
    }
}

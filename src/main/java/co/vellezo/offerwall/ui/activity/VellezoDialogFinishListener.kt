/*
 * Dialog click listener that finishes the given VellezoDialogActivity, whichever button was
 * pressed.
 */
package co.vellezo.offerwall.ui.activity

import android.content.DialogInterface

class VellezoDialogFinishListener(val activity: VellezoDialogActivity) :
    DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface?, which: Int) {
    activity.finish()
  }
}

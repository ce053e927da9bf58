package widget

import android.app.Dialog
import android.content.DialogInterface
import android.view.View

/** A button of the share dialog: hands option [which] to [listener], then closes [dialog]. */
class ShareButtonListener(
    private val listener: DialogInterface.OnClickListener,
    private val dialog: Dialog,
    private val which: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.onClick(dialog, which)
        dialog.dismiss()
    }
}

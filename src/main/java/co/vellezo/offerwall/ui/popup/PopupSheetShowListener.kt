/*
 * When the bottom sheet dialog appears, this finds the Material sheet container and, if it is a
 * FrameLayout, sets the peek height to the container's current height and removes its background.
 */
package co.vellezo.offerwall.ui.popup

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.vellezo.offerwall.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PopupSheetShowListener(private val dialog: BottomSheetDialog) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        val id = com.google.android.material.R.id.design_bottom_sheet
        dialog.findViewById<View>(id).let { it as? FrameLayout }?.also {
            BottomSheetBehavior.from(it).setPeekHeight(it.height)
            it.background = null
        }

    }

}

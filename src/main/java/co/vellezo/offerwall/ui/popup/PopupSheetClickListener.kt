/*
 * Closes the popup sheet when clicked. Action 0 only dismisses it, and any other action first
 * records the click time.
 */
package co.vellezo.offerwall.ui.popup

import android.view.View
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.PreferenceManager

class PopupSheetClickListener(private val sheet: VellezoOfwPopupBottomSheet, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> sheet.dismiss()
            else -> {
                val preferenceStore = OfwSdkUtils.preferenceStore
                // The time is stored in epoch milliseconds under POPUP_TODAY_SHOW_AT, before the
                // sheet closes.
                preferenceStore.putLongPreference(PreferenceManager.Companion.Field.POPUP_TODAY_SHOW_AT, System.currentTimeMillis())
                sheet.dismiss()
            }
        }
    }
}

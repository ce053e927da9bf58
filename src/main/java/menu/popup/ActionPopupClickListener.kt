package menu.popup

import android.view.View

/** The popup's page buttons: index 0 goes to the previous page, 1 to the next one. */
class ActionPopupClickListener(
    private val popup: ActionPopup,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        popup.pageIndex += if (index == 0) -1 else 1
        popup.showPage(popup.pages[popup.pageIndex])
    }
}

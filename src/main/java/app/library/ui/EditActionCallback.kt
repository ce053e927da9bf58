package app.library.ui

import android.view.View

/**
 * What the buttons of the library's bottom tool bar do to the selected books, one method a
 * button, in the bar's order.
 */
interface EditActionCallback {
    fun onRemoveClick()

    /** Opens the choice between removing from the shelf and deleting the file. */
    fun onRemoveMenuClick(v: View)

    fun onEmptyAction()

    /** Opens the choice between marking read and unread. */
    fun onMarkReadClick(v: View)

    fun onHideClick()

    fun onMoveToShelfClick()

    fun onShelfButtonClick()

    fun onDownloadClick()
}

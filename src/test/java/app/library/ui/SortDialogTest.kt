/*
 * Tests SortDialog by starting it on purchase date, showing it, tapping a row view from its
 * binding, and reading the order passed to the callback. The same row can give a different order
 * depending on whether the list holds books or units.
 */
package app.library.ui

import android.app.Activity
import android.view.View
import com.jalvinor.books.viewer.api.LibraryApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The sort menu of the server-side book lists: the tapped row gives the order asked of the server. */
@RunWith(RobolectricTestRunner::class)
class SortDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Opens a new dialog with PURCHASE_DATE preselected and taps the row that row picks. It
     * returns the order the callback received (null if it was never called) together with the
     * dialog.
     */
    private fun choose(isBook: Boolean, row: (SortDialog) -> View): Pair<LibraryApi.SortOrder?, SortDialog> {
        val dialog = SortDialog(activity, View(activity))
        var chosen: LibraryApi.SortOrder? = null
        dialog.selectSortOrder(LibraryApi.SortOrder.PURCHASE_DATE, isBook) { chosen = it }
        dialog.show()
        row(dialog).performClick()
        return chosen to dialog
    }

    @Test
    fun titleRowOrdersBooksOrUnitsByTitleAndClosesTheMenu() {
        val (forBooks, dialog) = choose(isBook = true) { it.binding.valueSix }
        assertEquals(LibraryApi.SortOrder.BOOK_TITLE, forBooks)
        assertFalse(dialog.isShowing)
        // Server lists have no download-date order: that row is not offered.
        assertEquals(View.GONE, dialog.binding.labelOne.visibility)

        // The valueSix row gives UNIT_TITLE for units, where it gave BOOK_TITLE for books.
        assertEquals(LibraryApi.SortOrder.UNIT_TITLE, choose(isBook = false) { it.binding.valueSix }.first)
        // For units, the labelTwo row picks EXPIRE_DATE.
        assertEquals(LibraryApi.SortOrder.EXPIRE_DATE, choose(isBook = false) { it.binding.labelTwo }.first)
    }
}

/*
 * Tests SortTypeSelectionListener: choosing a spinner position passes the matching Ad.SortType to
 * the ToolboxViewHolder's callback.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import co.vellezo.offerwall.data.Ad
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SortTypeSelectionListenerTest {

    @Test
    fun theSortPickedInTheToolboxRowReachesItsCallback() {
        var picked: Any? = null
        // The holder's callback stores the chosen sort type in picked.
        val toolbox = ToolboxViewHolder({ picked = it }, View(RuntimeEnvironment.getApplication()))

        // The user picks the third entry of the sort spinner.
        SortTypeSelectionListener(toolbox).onItemSelected(null, null, 2, 2L)

        // Position 2 corresponds to Ad.SortType.BIG.
        assertEquals(Ad.SortType.BIG, picked)
    }
}

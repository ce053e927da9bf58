/*
 * Checks that the rating view reports (old, new) pairs only for real changes made by a call
 * flagged true or by the clear button. It also checks that the title switches between the rated
 * and unrated texts.
 */
package com.jalvinor.books.viewer.reader.view

import android.widget.TextView
import com.jalvinor.books.viewer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SwipeRatingViewTest {

    private val view = SwipeRatingView(RuntimeEnvironment.getApplication(), null)
    private val changes = ArrayList<Pair<Int, Int>>()

    init {
        view.unratedText = "rate it"
        view.ratedText = "rated"
        // Each report is stored as an old-to-new pair.
        view.callback = { old, new -> changes.add(old to new) }
    }

    @Test
    fun aChangedRatingIsReportedOnceAndClearingGoesBackToTheUnratedTitle() {
        view.updateRating(4, true)
        // Repeating 4 is no change, so nothing more is reported.
        view.updateRating(4, true)
        // Passing false sets the rating to 3 without a report; the clear below reports its old
        // value as 3.
        view.updateRating(3, false)
        assertEquals(listOf(0 to 4), changes)
        assertEquals("rated", view.findViewById<TextView>(R.id.rating_title).text.toString())

        // Clearing reports a change from 3 to 0 even though no updateRating call made it.
        view.findViewById<TextView>(R.id.clear_rating_button).performClick()

        assertEquals(listOf(0 to 4, 3 to 0), changes)
        assertEquals("rate it", view.findViewById<TextView>(R.id.rating_title).text.toString())
    }

    @Test
    fun aRatingAboveFiveIsReportedAsGivenButKeptAsFive() {
        view.updateRating(9, true)
        // 9 was kept as 5, so setting 5 is no change and is not reported.
        view.updateRating(5, true)

        assertEquals(listOf(0 to 9), changes)
    }
}

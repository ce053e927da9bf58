/*
 * Click handler for the recent-books screen, with the behaviour picked by index: 0 leaves edit
 * mode, and any other index opens an options popup anchored to the toolbar info button.
 */
package app.main

import android.view.View
import app.viewer.zoom.OptionsPopup
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.activity.RecentBooksActivity

class RecentBooksClickListener(
        private val activity: RecentBooksActivity,
        private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                this.activity.recentBooksViewModel.exitEditMode()
            }

            else -> {
                val v = activity.findViewById<View>(R.id.toolbar_info_button)
                val strings = listOf("\ub0b4 \uc11c\uc7ac\uc5d0\uc11c \uc228\uae30\uae30")
                // The popup lists one option, and TocItem with index 0 receives the choice.
                OptionsPopup(activity, v, strings, TocItem(activity, 0)).show()
            }
        }
    }
}

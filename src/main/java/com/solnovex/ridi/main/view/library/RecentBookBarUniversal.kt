/*
 * Extends RecentBookBar so that its list button opens RecentBooksActivityUniversal and its title
 * box width follows the column grid. The width is set once after inflation and again after every
 * configuration change, so it is recomputed from the column width of the current configuration.
 */
package com.solnovex.ridi.main.view.library

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.AttributeSet
import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.main.activity.RecentBooksActivityUniversal
import com.solnovex.ridi.main.view.DisplayUtils

class RecentBookBarUniversal : RecentBookBar {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // recentBookListButton comes from the superclass and is wired after super.onFinishInflate,
        // once the child views exist.
        recentBookListButton.setOnClickListener {
            context.startActivity(Intent(context, RecentBooksActivityUniversal::class.java))
        }

        updateTitleBoxWidth()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateTitleBoxWidth()
    }

    // Title box spans three columns minus a fixed margin, given in dp.
    private fun updateTitleBoxWidth() {
        // Example: a column width of 120 dp gives 120 * 3 - 72 = 288 dp, which is then converted
        // to pixels. The layout params are changed in place, so the new width takes effect on the
        // next layout pass.
        ViewHelper.findView(this, R.id.recent_book_title_box).layoutParams.width =
                ViewHelper.dpToPx(this, DisplayUtils.getColumnWidthDp(context) * 3 - 72)
    }
}

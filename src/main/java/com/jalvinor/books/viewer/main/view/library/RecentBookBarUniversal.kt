/*
 * Extends RecentBookBar so that tapping the recent-history container opens
 * RecentBooksActivityUniversal, and caps the title box width using the indicator offset from
 * MainActivityUniversal. The width is set once the children are inflated and set again on each
 * configuration change, because the space available can change with rotation or resizing.
 */
package com.jalvinor.books.viewer.main.view.library

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.main.activity.MainActivityUniversal
import com.jalvinor.books.viewer.main.activity.RecentBooksActivityUniversal
import com.jalvinor.books.viewer.reader.ViewUtils2

class RecentBookBarUniversal @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : RecentBookBar(context, attributeSet) {
    // The bar's "최근 본 책" button; here it opens the universal list instead of the plain one.
    private val recentBookListButton by ViewUtils2.bindView<View>(R.id.recent_book_history_container, this)

    override fun onFinishInflate() {
        super.onFinishInflate()
        recentBookListButton.setOnClickListener {
            context.startActivity(Intent(context, RecentBooksActivityUniversal::class.java))
        }
        // This must run after super.onFinishInflate, because the title box has to exist before its
        // layout params can be changed.
        updateTitleBoxWidth()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateTitleBoxWidth()
    }

    private fun updateTitleBoxWidth() {
        ViewHelper.findView<View>(this, R.id.recent_book_title_box).apply {
            // The width comes from ViewHelper.getLimitedWidth, given this bar and the indicator
            // offset for the current context.
            layoutParams.width = ViewHelper.getLimitedWidth(this@RecentBookBarUniversal, MainActivityUniversal.getIndicatorOffset(this@RecentBookBarUniversal.context))
        }
    }
}

/*
 * A main navigation bar that drops one tab on older platforms and resizes every tab to a width the
 * main activity computes. The widths are applied after inflation and again on each configuration
 * change, so rotation picks up the new value.
 */
package com.jalvinor.books.viewer.main.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.main.activity.MainActivityUniversal

class MainNavigationBarUniversal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): MainNavigationBarBase(context, attrs) {
    /**
     * The select tab is enabled only when the main activity reports KitKat support.
     */
    override fun isTabEnabled(id: Int): Boolean {
        if (id == R.id.title_ridiselect && !MainActivityUniversal.isKitKat()) {
            return false
        }
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateTabWidths()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateTabWidths()
    }

    /**
     * Only the existing layout params objects are mutated.
     */
    private fun updateTabWidths() {
        for (view in tabMenus) {
            val widthLayoutParams = view.layoutParams
            widthLayoutParams.width = ViewHelper.dpToPx(context, MainActivityUniversal.getTabWidth(context))
        }
    }
}

/*
 * Navigation bar that sizes every tab from the display when it is created and again on each
 * configuration change. It marks tabs as selected before passing the index to the base bar. When
 * the settings index is given, the tab with id title_settings is selected wherever it sits in
 * tabMenus.
 */
package com.solnovex.ridi.main.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.main.activity.MainActivityUniversal

class MainNavigationBarUniversal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseNavigationBar(context, attrs, defStyleAttr) {
    init {
        updateTabWidths()
    }

    private fun updateTabWidths() {
        for (tab in tabMenus) {
            val layoutParams = tab.layoutParams
            // Only the width of each tab's existing layout params object is changed; the value is
            // DisplayUtils.getTabWidth converted by ViewHelper.toPixels.
            layoutParams.width = ViewHelper.toPixels(getContext(), DisplayUtils.getTabWidth(context))
        }
    }

    override fun setSelectedTab(index: Int) {
        if (index == MainActivityUniversal.settingsTabIndex) {
            // 설정 탭이면 설정 탭의 텍스트만 선택하고,
            for (i in tabMenus.indices) {
                val tab = tabMenus[i]
                tab.isSelected = tab.id == R.id.title_settings
            }
        } else {
            // 그 외에는 인덱스가 같은 탭을 선택한다.
            for (i in tabMenus.indices) {
                val tab = tabMenus[i]
                // For example, index 2 selects only tabMenus[2] and clears every other tab.
                tab.isSelected = i == index
            }
        }
        super.setSelectedTab(index)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateTabWidths()
    }
}

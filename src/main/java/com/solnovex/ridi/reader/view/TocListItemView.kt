/*
 * Fills a table-of-contents row from a TocItem: the page plus one, or a dot when the page is
 * negative, and the title indented by one fixed step when its level is above 0.
 */
package com.solnovex.ridi.reader.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.reader.TocItem

/**
 * 목차 목록에서 사용하는 아이템입니다.
 * TocItem을 bind하여 제목, 좌측 패딩 등을 설정합니다.
 */
open class TocListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    open fun bind(toc: TocItem, position: Int) {
        val page = toc.page
        val depth = toc.level
        val title = toc.title

        (ViewHelper.findView(this, R.id.page) as TextView).text = if (page >= 0) (page + 1).toString() else "·"

        val padding: Int
        if (depth > 0) {
            padding = ViewHelper.dpToPx(this, 15)
        } else {
            padding = 0
        }

        (ViewHelper.findView(this, R.id.title) as TextView).apply {
            text = title
            // Top, right and bottom padding are reset to 0 on each bind, and so is the left
            // padding at level 0.
            setPadding(padding, 0, 0, 0)
        }
    }
}

/*
 * Sets a FrameLayout's top margin in place and returns the same params. With no last-page state
 * value, the margin is the web content height minus offset and the last page view's height,
 * converted from dp to px; otherwise it is the reader layout's height.
 */
package com.jalvinor.books.viewer.reader.epub

import android.widget.FrameLayout
import com.jalvinor.books.viewer.reader.DisplayUtils

class TopMarginUpdater(private val offset: Int, private val activity: EPubReaderActivity) : Function1<FrameLayout.LayoutParams, FrameLayout.LayoutParams> {
    override fun invoke(params: FrameLayout.LayoutParams): FrameLayout.LayoutParams {
        if (activity.getLastPageState().value == null) {
            // Example at density 2: 3000, minus a 100 px offset and a 400 px last page, gives 2750
            // dp, so 5500 px.
            var marginTop = activity.webView.webView.contentHeight.toFloat()
            marginTop -= DisplayUtils.pxToDp(activity, offset)
            // 마지막 페이지 뷰의 높이만큼 위쪽 여백을 줄인다.
            val lastPageHeight: Float = DisplayUtils.pxToDp(activity, activity.lastPageView!!.contentsHeight)
            marginTop -= lastPageHeight
            params.topMargin = DisplayUtils.dpToPx(activity, marginTop).toInt()
        } else {
            params.topMargin = activity.readerLayout.height
        }
        return params
    }
}

/*
 * Adds a rendered EPUB page view to the reader activity's layout, then asks the activity to show
 * its last page.
 */
package com.jalvinor.books.viewer.reader.epub

import android.view.View
import android.view.ViewGroup

class EPubPageViewInserter(val activity: EPubReaderActivity) : ((View, Int) -> Unit)
{
    override fun invoke(pageView: View, height: Int)
    {
        val epubReaderActivity = activity

        // In scroll mode the view is taken out and added again at full width with the given
        // height, and the last page view is hidden.
        if (epubReaderActivity.readerState.settings.isEpubScrollModeEnabled) {
            epubReaderActivity.readerLayout.removeView(pageView)
            epubReaderActivity.readerLayout.addView(pageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))

            epubReaderActivity.lastPageView!!.visibility = View.GONE
        } else {
            epubReaderActivity.readerLayout.addView(pageView)
        }

        epubReaderActivity.showLastPage()
    }
}

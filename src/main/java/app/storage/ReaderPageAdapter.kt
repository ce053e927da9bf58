/*
 * Supplies page views to the reader's pager for the comic reader (type 0) or the PDF reader (any
 * other type). In double-page mode content comes from the spread policy, otherwise from the page
 * loader. The position equal to the page count is an extra slot that hosts the activity's
 * last-page view. Comic pages render into reusable PageLoadingView placeholders with a retry
 * handler on the failure icon, and PDF pages come from the base adapter.
 */
package app.storage

import com.jalvinor.books.viewer.reader.pagecontent.LastPageContainer
import android.view.View
import android.view.ViewGroup
import app.reader.BaseReaderActivity
import app.ui.click.ClickDispatcher
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.pdf.PDFReaderActivity
import com.jalvinor.books.viewer.reader.pagecontent.PageContentAdapter
import com.jalvinor.books.viewer.reader.pagecontent.PageContentMarker
import com.jalvinor.books.viewer.reader.pagecontent.PageContentProvider
import com.jalvinor.books.viewer.reader.pagecontent.PageContentView
import kotlin.jvm.internal.Ref
import com.jalvinor.books.viewer.reader.ReaderUtils

internal class ReaderPageAdapter(val reader: BaseReaderActivity, private val type: Int) : PageContentAdapter(reader) {
    @JvmField
    val readerActivity: BaseReaderActivity = reader

    /**
     * Type 0 has no container; every other type returns the reader cast to PDFReaderActivity.
     */
    override fun getContainer(): PageContentMarker? =
        when (type) {
            0 -> null
            else -> reader as PDFReaderActivity
        }
    override fun getPageController(): PageContentProvider {
        // In double-page mode the spreads are the pages; otherwise the book's own pages.
        return if (this.reader.doublePageMode) reader.pageSpreadPolicy else reader.pageLoader
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (type) {
            0 -> {
                val pageCount = getPageController().getPageCount()
                val activity = reader as ComicBookReaderActivity
                // With 10 pages, positions 0 to 9 are pages and position 10 is the last-page slot.
                if (position == pageCount) {
                    // The ref starts as the recycled view or an empty placeholder. The callback
                    // replaces it with a LastPageContainer around the last-page view, using the
                    // callback's height in scroll mode and the parent's height otherwise.
                    val ref = Ref.ObjectRef<PageContentView>().apply { element = convertView as? PageContentView ?: PageContentView(parent.context, 0, 0, 0, null, null) }
                    // The last-page view is made the first time the reader reaches this slot,
                    // and detached from any earlier parent before it is shown again.
                    activity.createLastPageView()
                    activity.lastPageView?.removeFromParent()
                    activity.lastPageView?.showWithDelegation { v, h ->
                        val layoutHeight = if (activity.getPageView().scrollMode) h else parent.height
                        ref.element = LastPageContainer(v.context, parent.width, layoutHeight, 0, reader.fitPolicy, v)
                    }
                    ref.element.renderPage(getPageController(), position)
                    ref.element
                } else ((convertView as? PageLoadingView) ?: PageLoadingView(activity, parent.width, parent.height, 0, reader.fitPolicy, ReaderUtils.getProgressColor(activity.settings), activity)).apply {
                    // The failure-icon click handler is set on each bind, so it refers to the view
                    // now being bound.
                    setFailedViewClickListener(ClickDispatcher(3, this, activity))
                    renderPage(getPageController(), position)
                }
            }
            else -> {
                val pageCount = getPageController().getPageCount()
                if (position == pageCount) {
                    val ref = Ref.ObjectRef<PageContentView>().apply { element = convertView as? PageContentView ?: PageContentView(parent.context, 0, 0, 0, null, null) }
                    val activity = reader as PDFReaderActivity
                    activity.createLastPageView()
                    activity.lastPageView?.removeFromParent()
                    activity.lastPageView?.showWithDelegation { v, h ->
                        val layoutHeight = if (activity.getPageView().scrollMode) h else parent.height
                        ref.element = LastPageContainer(v.context, parent.width, layoutHeight, 0, reader.fitPolicy, v)
                    }
                    ref.element.renderPage(getPageController(), position)
                    ref.element
                } else super.getView(position, null, parent)
            }
        }
    }
}

package libraryui

import android.widget.AbsListView

/** A list scroll listener that runs [onScroll] on each scroll. */
class ScrollListenerAdapter(private val onScroll: () -> Unit) : AbsListView.OnScrollListener {
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        onScroll()
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}
}

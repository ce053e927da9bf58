package com.jalvinor.books.viewer.reader.epub

/**
 * Applies the page padding to the web view, using a different offset when the last page
 * view can be shown, then posts a follow-up reader action.
 */
class ScrollToPositionAction(
    private val activity: EPubReaderActivity,
    private val page: Int,
    private val offset: Int,
    private val extraOffset: Int,
    private val fallbackOffset: Int
) : () -> Unit {

    /**
     * Uses offset plus extraOffset only when the last page view exists and can show; otherwise
     * fallbackOffset is used.
     */
    override fun invoke() {
        val lastPage = activity.lastPageView
        if (lastPage != null && lastPage.canShow) {
            activity.webView.changePadding(page, offset + extraOffset)
        } else {
            activity.webView.changePadding(page, fallbackOffset)
        }
        // Posted 100 ms later so the padding change can apply before action 12 runs.
        val runnable = ReaderActionRunnable(12, activity)
        activity.webView.webView.postDelayed(runnable, 100L)
    }
}

/*
 * Placeholder page view for the comic reader with a centered, half-transparent spinner and a
 * failure icon, both hidden at first. The loading hooks switch between them: decrementLoading and
 * hide show the spinner, and incrementLoading hides it. clearPageContent asks the activity to load
 * a page that is not loaded yet again, and otherwise shows the failure icon. The listener must be
 * the ComicBookReaderActivity, because clearPageContent casts it.
 */
package app.storage

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagecontent.PageContentView
import com.jalvinor.books.viewer.reader.pagecontent.ScaleCalculator
import spinner.SpinnerDrawableBuilder

internal class PageLoadingView(context: Context, width: Int, height: Int, index: Int, fitPolicy: ScaleCalculator, color: Int, private val listener: PageLoadingListener) : PageContentView(context, width, height, index, fitPolicy, null) {
    private val loadingBar = android.widget.ProgressBar(context).apply {
        layoutParams = android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT).apply { gravity = android.view.Gravity.CENTER }
        // Tinting with SRC_ATOP colors only the drawn spinner strokes in the given color.
        indeterminateDrawable = SpinnerDrawableBuilder(context, false).apply { strokeWidth(4f) }.build().apply { colorFilter = android.graphics.PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP) }
        alpha = 1f / 2f
        visibility = View.INVISIBLE
        addView(this)
    }
    private val failedIcon = android.widget.ImageView(context).apply {
        setImageResource(2131231665)
        layoutParams = android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT).apply { gravity = android.view.Gravity.CENTER }
        visibility = android.view.View.INVISIBLE
        addView(this)
    }

    override fun incrementLoading() {
        // The value 4 equals View.INVISIBLE, so this hides the spinner.
        loadingBar.setVisibility(4)
    }

    override fun clearPageContent() {
        val activity = listener as ComicBookReaderActivity
        val imageLoader = activity.getPageImageLoader()
        if (imageLoader != null) {
            val loadedPages = imageLoader.loadedPages
            // An index outside loadedPages gives null and falls through to the failure icon; for
            // example, index 5 with 5 entries.
            val isLoaded = if (index >= 0 && index < loadedPages.size) loadedPages[index] else null
            // A page that was not loaded yet is requested again instead of showing the failure icon.
            if (isLoaded != null && !isLoaded) {
                // Shows the spinner again before the reload is requested, so the page reads as
                // loading rather than failed.
                decrementLoading()
                activity.loadPage(index)
                return
            }
        }
        loadingBar.visibility = View.INVISIBLE
        failedIcon.visibility = View.VISIBLE
    }

    override fun decrementLoading() {
        loadingBar.visibility = View.VISIBLE
        failedIcon.visibility = View.INVISIBLE
    }

    fun getListener() = listener

    /** Hides the failure icon when the page is retried; the spinner shows while it loads again. */
    fun hide() {
        failedIcon.visibility = View.INVISIBLE
        loadingBar.visibility = View.VISIBLE
    }

    fun setFailedViewClickListener(listener: View.OnClickListener) {
        failedIcon.setOnClickListener(listener)
    }
}

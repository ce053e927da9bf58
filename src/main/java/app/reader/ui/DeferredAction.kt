/*
 * Carries a width and height to one of four targets when run, so a resize can be posted and
 * applied later. Kind 0 skips a magnify view that is not shown, kinds 1 and 2 pass the sizes to
 * static helpers with different argument orders, and other kinds resize a cover view.
 */
package app.reader.ui

import android.view.ViewGroup
import com.braze.ui.contentcards.adapters.ContentCardAdapter
import com.jalvinor.books.viewer.common.view.BookCoverView
import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView
import com.swmansion.reanimated.keyboard.WindowsInsetsManager

/**
 * Runnable passing two sizes to a target selected by [kind]:
 * - kind=0: ReaderMagnifyView.update(width, height), if the view is shown
 * - kind=1: ContentCardAdapter.b(width, height)
 * - kind=2: WindowsInsetsManager.b(width, height)
 * - other kinds: BookCoverView layout params update
 */
internal class DeferredAction(
    private val width: Int,
    private val height: Int,
    private val target: Any,
    private val kind: Int,
) : Runnable {
    /**
     * Same as the primary constructor, with the target named first.
     */
    constructor(target: Any, width: Int, height: Int, kind: Int) : this(width, height, target, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val view = target as ReaderMagnifyView
                if (view.isShown) {
                    view.update(width, height)
                }
            }
            1 -> {
                val adapter = target as ContentCardAdapter
                ContentCardAdapter.b(width, height, adapter)
            }
            2 -> {
                val manager = target as WindowsInsetsManager
                WindowsInsetsManager.b(manager, width, height)
            }
            else -> {
                val coverView = target as BookCoverView
                val layoutParams = coverView.layoutParams as ViewGroup.LayoutParams
                layoutParams.width = width
                layoutParams.height = height
                // Assigning the params back makes the view request a new layout; only mutating the
                // object would not re-measure it.
                coverView.layoutParams = layoutParams
            }
        }
    }
}

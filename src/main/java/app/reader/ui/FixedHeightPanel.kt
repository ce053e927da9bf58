/*
 * Inflates a fixed panel layout and, when the landscape rule applies, caps its container at 136 dp
 * or landscapeHeight, whichever is smaller.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.View
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.wrapWithTheme
import com.jalvinor.books.viewer.reader.dpToPx
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.lazyFindView

class FixedHeightPanel(context: EPubReaderActivity) : LandscapeAwareLayout(context) {

    private val container by lazyFindView<View>(R.id.reader_fixed_height_panel_container)

    init {
        val pseudoHeight = dpToPx(context, 136).toInt()

        LayoutInflater.from(wrapWithTheme(context)).inflate(R.layout.view_reader_fixed_height_panel, this)

        // Outside that rule the container keeps the height from its layout.
        if (shouldApplyLandscapeHeight) {
            container.layoutParams.height = minOf(pseudoHeight, landscapeHeight)
        }
    }
}

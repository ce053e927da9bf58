/*
 * Shows a looping Lottie loading animation that starts as soon as the panel is built, and caps the
 * container at 209 dp or landscapeHeight, whichever is smaller, when the landscape rule applies.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.wrapWithTheme
import com.jalvinor.books.viewer.reader.dpToPx
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.lazyFindView

class LoadingAnimationPanel(context: EPubReaderActivity) : LandscapeAwareLayout(context) {

    private val container by lazyFindView<View>(R.id.reader_loading_animation_panel_container)
    private val animationView by lazyFindView<LottieAnimationView>(R.id.reader_loading_animation_panel_loading_animation)

    init {
        val pseudoHeight = dpToPx(context, 209).toInt()

        LayoutInflater.from(wrapWithTheme(context)).inflate(R.layout.view_reader_paging_animation_panel, this)

        // The repeat count is set before playAnimation, so the first play already loops.
        animationView.repeatCount = LottieDrawable.INFINITE
        animationView.playAnimation()

        // Otherwise the container keeps its layout height.
        if (shouldApplyLandscapeHeight) {
            container.layoutParams.height = minOf(pseudoHeight, landscapeHeight)
        }
    }
}

/*
 * Forwards window insets to one of several views or fragments, chosen by the kind fixed at
 * construction, and casts the target to the type that kind expects. Kinds 0 and 1 let the target
 * adjust itself and pass the insets on unchanged. The other kinds return whatever their static
 * handler returns.
 */
package app.callbacks

import android.view.View
import android.view.WindowInsets
import com.pspdfkit.ui.PdfThumbnailBar
import com.pspdfkit.ui.thumbnail.PdfStaticThumbnailBar
import com.jalvinor.books.viewer.common.fragment.InAppCheckoutFragment
import com.jalvinor.books.viewer.main.fragment.LaunchScreenFragment
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel

class WindowInsetsDispatcher(
    private val target: Any,
    private val kind: Int,
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        // Any kind other than 0 to 3 treats the target as a LaunchScreenFragment. A target of any
        // other type makes the cast throw ClassCastException.
        return when (kind) {
            0 -> {
                (target as BaseTocFragment).applyNavigationBarInset(insets)
                insets
            }
            1 -> {
                (target as TypoSettingsPanel).applyBottomInset(insets)
                insets
            }
            2 -> PdfThumbnailBar.a(target as PdfStaticThumbnailBar, view, insets)
            3 -> InAppCheckoutFragment.handleWindowInsets(
                target as InAppCheckoutFragment, view, insets
            )
            else -> LaunchScreenFragment.applyNavigationBarInsets(
                target as LaunchScreenFragment, view, insets
            )
        }
    }
}

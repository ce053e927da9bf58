/*
 * One OnApplyWindowInsetsListener class whose windowInsetsType decides both how target is cast and
 * which handler receives the view and insets. Cases 0 and 1 handle the insets here, cases 2 to 6
 * pass them to a static handler on the target's class, and any other number goes to
 * BaseActivity.applyWindowInsets. A target of the wrong type for its number throws
 * ClassCastException when insets arrive.
 */
package app.callbacks

import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import co.vellezo.offerwall.ui.HelpWebViewActivity

import com.facebook.react.views.safeareaview.ReactSafeAreaView
import com.pspdfkit.ui.PdfThumbnailBar
import com.pspdfkit.ui.tabs.PdfTabBar
import com.pspdfkit.ui.thumbnail.PdfStaticThumbnailBar
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.fragment.LibraryFilterFragment
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesFragment

/**
 * Forwards window insets to the handler selected by [windowInsetsType].
 */
class WindowInsetsDispatcher2(
    val target: Any,
    val windowInsetsType: Int
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat = when (windowInsetsType) {
        // Returns the insets unconsumed after sizing the note fragment's bottom view, so dispatch
        // continues to child views.
        0 -> {
            (target as BaseReadingNoteFragment).applyBottomInset(view, windowInsets)
            windowInsets
        }
        1 -> {
            val activity = target as HelpWebViewActivity
            // System bars, IME and display cutout
            val insets = windowInsets.getInsets(143)
            // After the insets are applied as padding, they are consumed, so child views receive
            // none.
            activity.f.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            WindowInsetsCompat.CONSUMED
        }
        // Each of cases 2 to 6 returns whatever its handler returns.
        2 -> ReactSafeAreaView.a(target as ReactSafeAreaView, view, windowInsets)
        3 -> PdfThumbnailBar.f(target as PdfStaticThumbnailBar, view, windowInsets)
        4 -> PdfTabBar.a(target as PdfTabBar, view, windowInsets)
        5 -> LibraryFilterFragment.onApplyWindowInsets(target as LibraryFilterFragment, view, windowInsets)
        6 -> LibraryShelvesFragment.onApplyWindowInsets(target as LibraryShelvesFragment, view, windowInsets)
        else -> {
            (target as BaseActivity).applyWindowInsets(view, windowInsets)
            WindowInsetsCompat.CONSUMED
        }
    }
}

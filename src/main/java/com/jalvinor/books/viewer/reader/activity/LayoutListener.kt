/*
 * A single global-layout listener serves five target types, and the integer i chosen at
 * construction decides which type the untyped target is cast to. Values 0 to 3 do one-time layout
 * work and unregister themselves; the zoom case waits until its image has a drawable. Value 4, and
 * every value outside 0 to 3, keeps a non-modal menu popup in step with its anchor on every layout
 * pass and never unregisters. The caller must pair i with a matching target, or the cast throws.
 */
package com.jalvinor.books.viewer.reader.activity

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.view.menu.CascadingMenuInfo
import androidx.appcompat.view.menu.CascadingMenuPopup
import androidx.appcompat.view.menu.StandardMenuPopup
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.view.UnderlineTabIndicator
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.ViewUtils
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.lastpage.LastPageView

class LayoutListener(private val target: Any, private val i: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            // While a non-modal standard popup is showing, it is shown again so it
                            // follows its anchor, or dismissed once the anchor is gone or not
                            // shown.
                            val popup = target as StandardMenuPopup
                            if (popup.isShowing) {
                                val menuPopup = popup.mPopup
                                if (!menuPopup.mModal) {
                                    val anchor = popup.mShownAnchorView
                                    if (anchor != null && anchor.isShown) {
                                        menuPopup.show()
                                    } else {
                                        popup.dismiss()
                                    }
                                }
                            }
                            return
                        } else {
                            val popup = target as CascadingMenuPopup
                            if (popup.isShowing) {
                                val menus = popup.mShowingMenus
                                // Only the first cascaded window's modal flag decides for the
                                // whole chain, and an empty list of showing menus does nothing.
                                if (menus.size > 0 && !(menus[0] as CascadingMenuInfo).window.mModal) {
                                    val anchor = popup.mShownAnchorView
                                    if (anchor != null && anchor.isShown) {
                                        // Every cascaded window is shown again so the whole chain
                                        // follows the moved anchor.
                                        for (info in menus) {
                                            (info as CascadingMenuInfo).window.show()
                                        }
                                    } else {
                                        popup.dismiss()
                                    }
                                }
                            }
                            return
                        }
                    }
                    val lastPageView = target as LastPageView
                    // A title that wraps to two or more lines pushes the date line down by 4 dp,
                    // while a one-line title pulls it up with a margin of -4 dp.
                    val dp = if (lastPageView.binding.titleView.lineCount > 1) 4 else -4
                    val dateAndPercentage = lastPageView.binding.dateAndPercentage!!
                    val layoutParams = dateAndPercentage.layoutParams as ViewGroup.LayoutParams
                    val marginParams = dateAndPercentage.layoutParams as ViewGroup.MarginLayoutParams
                    val context = dateAndPercentage.context
                    marginParams.topMargin = ViewUtils.dpToPx(context, dp).toInt()
                    // Both variables point to the same params object; assigning it back to the
                    // view makes the new top margin take effect.
                    dateAndPercentage.layoutParams = layoutParams
                    // The listener is removed from the title view's observer, so it must have been
                    // added there, and it runs once, after the title's line count is known.
                    lastPageView.binding.titleView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                } else {
                    val activity = target as EPubReaderActivity
                    val toc = activity.getTocView()
                    val layoutParams = toc.layoutParams as FrameLayout.LayoutParams
                    val height = activity.toolbar.height
                    // The bottom margin is the TOC margin resource plus the toolbar height, which
                    // has been measured by the time this layout pass runs.
                    layoutParams.bottomMargin = ViewUtils.getDimenPx(R.dimen.toc_bottom_margin, activity) + height
                    val i3 = activity.resources.displayMetrics.widthPixels
                    val i4 = activity.resources.getDimensionPixelSize(R.dimen.toc_default_width)
                    // A screen narrower than the default TOC width gets the screen width minus the
                    // horizontal margin on each side. For example, a 1000 px screen, a 1200 px
                    // default and a 24 px margin give 952 px; otherwise the default width is used.
                    layoutParams.width = if (i3 < i4) i3 - ViewUtils.getDimenPx(R.dimen.toc_horizontal_margin, activity) * 2 else i4
                    toc.layoutParams = layoutParams
                    activity.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
            } else {
                val activity = target as ZoomActivity
                // Until the image has a drawable, the listener stays registered and checks again
                // on the next layout pass.
                if (activity.getImageView().drawable != null) {
                    activity.getImageView().viewTreeObserver.removeOnGlobalLayoutListener(this)
                    ZoomActivity.applyInitialLayout(activity)
                }
                return
            }
        } else {
            val indicator = target as UnderlineTabIndicator
            // The listener is removed first, so the saved tab index is applied only after the
            // first layout of the indicator.
            indicator.viewTreeObserver.removeOnGlobalLayoutListener(this)
            indicator.setCurrentIndex(ReaderPreferences.lastTabIndex)
        }
    }
}

/*
 * Bottom bar of library edit actions. Callers choose which buttons appear with
 * updateButtonVisibility and which are enabled with updateButtonEnabled or updateSelection. Each
 * button's click goes to a BottomToolBarClickListener built with this bar and the button's index,
 * 0 to 7 in declaration order. The bar fades in when it goes from hidden to shown, and
 * hideWithAnimation fades it out; both animations last 100 ms. Every update keeps the disable
 * button gone and disabled.
 */
package com.jalvinor.books.viewer.main.view.library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import app.library.ui.BottomToolBarClickListener
import app.library.ui.EditActionCallback

class LibraryBottomToolBar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    companion object {
        @JvmStatic
        fun View.setEnabledWithAlpha(enabled: Boolean) {
            this.isEnabled = enabled
            // Disabled views stay on screen but are drawn at 30% opacity.
            this.alpha = if (enabled) 1f else 0.3f
        }

        @JvmStatic
        fun hideWithAnimation(view: LibraryBottomToolBar) {
            // Does nothing when the bar is not visible, so repeated calls start no new animation;
            // visibility becomes GONE before the fade starts.
            if (view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
                val hide = AnimationUtils.loadAnimation(view.context, R.anim.fade_out)
                hide.duration = 100
                hide.setAnimationListener(null)
                view.startAnimation(hide)
            }
        }
    }

    private val removeButton by ViewUtils2.findViewLazy<View>(R.id.remove_button, this)
    private val removeBooksButton by ViewUtils2.findViewLazy<TextView>(R.id.remove_books_button, this)
    private val disableButton by ViewUtils2.findViewLazy<View>(R.id.disable_button, this)
    private val changeReadingStateButton by ViewUtils2.findViewLazy<View>(R.id.change_reading_state_button, this)
    private val hideBooksButton by ViewUtils2.findViewLazy<TextView>(R.id.hide_books_button, this)
    private val moveBooksButton by ViewUtils2.findViewLazy<TextView>(R.id.move_books_button, this)
    private val addBooksToShelfButton by ViewUtils2.findViewLazy<View>(R.id.add_books_to_shelf_button, this)
    private val downloadButton by ViewUtils2.findViewLazy<View>(R.id.download_button, this)

    var listener: EditActionCallback? = null

    fun updateButtonVisibility(
        isRemoveEnabled: Boolean,
        isChangeReadingStateEnabled: Boolean,
        isHideEnabled: Boolean,
        isRemoveGone: Boolean,
        isShareEnabled: Boolean,
        isAddToCollectionEnabled: Boolean,
        isDownloadEnabled: Boolean
    ) {
        // At most one remove button shows: isRemoveGone picks the plain remove button, otherwise
        // the remove-books button is used, and neither shows when removal is off.
        removeButton.isVisible = isRemoveEnabled && isRemoveGone
        removeBooksButton.isVisible = isRemoveEnabled && !isRemoveGone
        disableButton.isGone = true
        changeReadingStateButton.isVisible = isChangeReadingStateEnabled
        hideBooksButton.isVisible = isHideEnabled
        // The share flag controls the move-books button.
        moveBooksButton.isVisible = isShareEnabled
        addBooksToShelfButton.isVisible = isAddToCollectionEnabled
        downloadButton.isVisible = isDownloadEnabled

        // Fades in only on the change from hidden to visible, so refreshing a bar that is already
        // shown does not restart the animation.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            val show = AnimationUtils.loadAnimation(context, R.anim.fade_in)
            show.duration = 100
            startAnimation(show)
        }
    }

    /**
     * The buttons follow the library's selection: nothing selected disables them, and the
     * remove-books button also needs books that can be removed. Selecting all changes nothing here.
     */
    fun updateSelection(hasSelection: Boolean, isAllSelected: Boolean, isBooksToRemoveSelected: Boolean) =
        updateButtonEnabled(hasSelection, hasSelection && isBooksToRemoveSelected, hasSelection)

    /**
     * The remove-books and download buttons get their own flags, and all other buttons except the
     * always-disabled one share isEnabled; for example, updateSelection(true, false, false)
     * enables everything except remove-books and the disable button.
     */
    fun updateButtonEnabled(isEnabled: Boolean, isEnabledOnRemoveBooks: Boolean, isEnabledOnDownload: Boolean) {
        removeButton.setEnabledWithAlpha(isEnabled)
        removeBooksButton.setEnabledWithAlpha(isEnabledOnRemoveBooks)
        disableButton.setEnabledWithAlpha(false)
        changeReadingStateButton.setEnabledWithAlpha(isEnabled)
        hideBooksButton.setEnabledWithAlpha(isEnabled)
        moveBooksButton.setEnabledWithAlpha(isEnabled)
        addBooksToShelfButton.setEnabledWithAlpha(isEnabled)
        downloadButton.setEnabledWithAlpha(isEnabledOnDownload)
    }

    init {
        // Inflating first places the child views with these ids in this layout before any listener
        // is attached to them.
        LayoutInflater.from(context).inflate(R.layout.library_bottom_tool_bar, this)

        removeButton.setOnClickListener(BottomToolBarClickListener(this, 0))
        removeBooksButton.setOnClickListener(BottomToolBarClickListener(this, 1))
        disableButton.setOnClickListener(BottomToolBarClickListener(this, 2))
        changeReadingStateButton.setOnClickListener(BottomToolBarClickListener(this, 3))
        hideBooksButton.setOnClickListener(BottomToolBarClickListener(this, 4))
        moveBooksButton.setOnClickListener(BottomToolBarClickListener(this, 5))
        addBooksToShelfButton.setOnClickListener(BottomToolBarClickListener(this, 6))
        downloadButton.setOnClickListener(BottomToolBarClickListener(this, 7))
    }
}

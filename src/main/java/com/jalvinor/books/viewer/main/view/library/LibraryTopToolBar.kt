/*
 * A toolbar that inflates its own layout and switches between two panels: an edit panel for
 * selecting books and a panel that shows the active reading-state filter. Both showEditTools and
 * showFilter call show() first, so the bar fades in if it was hidden and then shows one panel
 * while hiding the other. updateSelection and setFilteredCount only change label text. They rely
 * on init having already inflated the layout and wired the three buttons.
 */
package com.jalvinor.books.viewer.main.view.library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.reader.ViewUtils2
import library.SearchTextRunnable
import library.ToolBarClickListener
import app.reader.ui.ConsumeTouchListener

class LibraryTopToolBar(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    /**
     * Each child view below is a delegated property looked up by id in this view, and the ids
     * belong to the layout that init inflates.
     */
    private val editToolContainer by ViewUtils2.bindView<View>(R.id.edit_tool_container, this)
    private val selectedCountText by ViewUtils2.bindView<TextView>(R.id.selected_count_text, this)
    private val editCancelButton by ViewUtils2.bindView<View>(R.id.edit_cancel_button, this)
    private val selectAllButton by ViewUtils2.bindView<TextView>(R.id.select_all_button, this)
    private val filterToolContainer by ViewUtils2.bindView<View>(R.id.filter_tool_container, this)
    private val filteredStateText by ViewUtils2.bindView<TextView>(R.id.filtered_state_text, this)
    private val filteredCountText by ViewUtils2.bindView<TextView>(R.id.filtered_count_text, this)
    private val filterCancelButton by ViewUtils2.bindView<View>(R.id.filter_cancel_button, this)

    lateinit var listener: SearchTextRunnable
    /**
     * Kept so that a later show() can cancel a fade that is still running.
     */
    var animator: ViewPropertyAnimator? = null

    /**
     * Fades from alpha 0 to 1 over 200 ms only when the bar is not already visible. Otherwise it
     * sets alpha to 1 at once, so a fade cancelled above cannot leave the bar partly transparent.
     */
    fun show() {
        animator?.cancel()
        if (visibility != View.VISIBLE) {
            alpha = 0f
            animator = animate().alpha(1f).setDuration(200)
            visibility = View.VISIBLE
        } else {
            alpha = 1f
        }
    }

    fun showEditTools(showCancelButton: Boolean) {
        show()
        editToolContainer.visibility = View.VISIBLE
        // A false argument removes the cancel button from the layout with GONE, not just hides it.
        editCancelButton.visibility = if (!showCancelButton) View.GONE else View.VISIBLE
        filterToolContainer.visibility = View.GONE
    }

    fun showFilter(filter: LibrarySharedViewModel.ReadingStateFilter) {
        show()
        editToolContainer.visibility = View.GONE
        filterToolContainer.visibility = View.VISIBLE
        // READ selects the first label and every other filter value gets the second; both labels
        // get the same suffix.
        filteredStateText.text = (if (filter == LibrarySharedViewModel.ReadingStateFilter.READ) "읽음" else "읽지 않음") + " 상태"
    }

    fun updateSelection(count: Int, selected: Boolean) {
        // The selected flag only picks which of the two labels the select-all button shows; count
        // is inserted into the count text, so 3 gives "3권 선택".
        selectAllButton.text = if (selected) "선택 해제" else "전체 선택"
        selectedCountText.text = "${count}권 선택"
    }

    fun setFilteredCount(count: Int) {
        filteredCountText.text = count.toString()
    }

    init {
        // The inflation must come before the listener setup, because the buttons exist only after
        // the layout is inflated.
        LayoutInflater.from(context).inflate(R.layout.library_top_tool_bar, this)
        selectAllButton.setOnClickListener(ToolBarClickListener(this, 0))
        editCancelButton.setOnClickListener(ToolBarClickListener(this, 1))
        filterCancelButton.setOnClickListener(ToolBarClickListener(this, 2))
        setOnTouchListener(ConsumeTouchListener(14))
    }
}

/*
 * Drives a reading-note list's title bar, which has a default row with the title and edit button
 * and an edit row with the selected count, remove and select-all buttons. Every button click is
 * forwarded to onClickListener, which must be assigned before any click. Tapping the title instead
 * opens a popup list of SortingType entries backed by one shared adapter. Callers store per-tab
 * totals in readingNoteCounts and selectedCounts. Setting currentTabType or calling updateCounts
 * pushes two numbers into private properties whose setters recolor the buttons and relabel
 * select-all.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.readingnote.AnnotationType
import com.jalvinor.books.viewer.reader.readingnote.SortingType
import dimens.DimensionUtils
import app.reader.ui.ReadingNoteView
import app.reader.ui.SortingTypeAdapter

class ReadingNoteTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {

    // region View binding
    private val defaultContainer by ViewUtils2.bindView<View>(R.id.titlebar_default_container, this)
    private val editContainer by ViewUtils2.bindView<View>(R.id.titlebar_edit_container, this)
    private val editButton by ViewUtils2.bindView<TextView>(R.id.edit_button, this)
    private val titleTextView by ViewUtils2.bindView<TextView>(R.id.title, this)
    private val editNoteSelectedCountTextView by ViewUtils2.bindView<TextView>(R.id.edit_note_selected_count, this)
    private val removeSelectedButton by ViewUtils2.bindView<TextView>(R.id.remove_selected_button, this)
    private val selectAllButton by ViewUtils2.bindView<TextView>(R.id.select_all_button, this)
    // endregion

    private val sortingAdapter: SortingTypeAdapter
    /**
     * Selected position in the sorting list; the setter keeps the shared adapter in step and
     * redraws it, so a later popup opens with this entry marked.
     */
    var lastReadingNoteSortingType: Int = 0
        set(value) {
            field = value
            sortingAdapter.selectedPosition = value
            sortingAdapter.notifyDataSetChanged()
        }
    lateinit var onClickListener: ReadingNoteView

    /**
     * Per-tab note totals, filled by callers; a tab with no entry reads as 0 when currentTabType
     * changes.
     */
    val readingNoteCounts = LinkedHashMap<AnnotationType, Int>()
    /**
     * Per-tab selected counts, read the same way; clearSelectedCount leaves this map untouched.
     */
    val selectedCounts = LinkedHashMap<AnnotationType, Int>()

    /**
     * Setting a tab shows the counts stored for it at that moment, so fill the maps before
     * switching tabs.
     */
    var currentTabType = AnnotationType.ALL
        set(value) {
            field = value
            updateCounts(readingNoteCounts.getOrDefault(currentTabType, 0),
                    selectedCounts.getOrDefault(currentTabType, 0))
        }

    init {
        ViewUtils2.inflateLayout(this, R.layout.view_reading_note_titlebar)

        editButton.setOnClickListener {
            onClickListener.onClickEdit()
        }
        findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            onClickListener.onClose()
        }
        removeSelectedButton.setOnClickListener {
            onClickListener.onClickRemoveSelected()
        }
        selectAllButton.setOnClickListener {
            onClickListener.onClickSelectAll()
        }
        titleTextView.setOnClickListener {
            showSortingPopup()
        }

        sortingAdapter = SortingTypeAdapter().apply {
            itemLayout = R.layout.item_sorting_type
            items = ArrayList(SortingType.entries)
        }
        // A property initializer does not run its setter, so the initial 0 is copied to the
        // adapter here by hand.
        sortingAdapter.selectedPosition = lastReadingNoteSortingType
    }

    private fun showSortingPopup() {
        val sortingPopup: PopupWindow
        val listView: ListView
        val onSortingTypeSelected: (SortingType) -> Unit = { sortingType ->
            onClickListener.onSelectSortingType(sortingType)
        }

        // A fresh popup is built on each title tap, 192dp wide rounded to whole pixels; being
        // focusable and outside-touchable with a background lets a touch outside dismiss it.
        sortingPopup = PopupWindow(DimensionUtils.round(ViewUtils2.dpToPx(context, 192)), WindowManager.LayoutParams.WRAP_CONTENT).apply popup@{
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ViewUtils2.resolveDrawable(R.drawable.popup_background, context))
            animationStyle = R.style.PopupAnimation

            listView = ListView(context).apply {
                adapter = sortingAdapter
                // Report the picked sorting type and close the popup
                setOnItemClickListener { _, _, position, _ ->
                    onSortingTypeSelected(getItemAtPosition(position) as SortingType)
                    this@popup.dismiss()
                }
                divider = ViewUtils2.resolveDrawable(R.drawable.sorting_divider, this)
                dividerHeight = DimensionUtils.round(ViewUtils2.dpToPx(this, 0.5))
            }

            setContentView(listView)
        }

        // Example: a title at window position (100, 40) on a 2x-density screen puts the popup's
        // top-left at (80, 72), 10dp left and 16dp down.
        val location = IntArray(2)
        titleTextView.getLocationInWindow(location)
        // Place the popup slightly left of and below the title
        sortingPopup.showAtLocation(titleTextView, Gravity.NO_GRAVITY,
                location[0] - DimensionUtils.round(ViewUtils2.dpToPx(context, 10)),
                location[1] + DimensionUtils.round(ViewUtils2.dpToPx(context, 16)))
        // This runs after showAtLocation, by which time the list sits inside the popup's window
        // and has layout params to change.
        listView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Entering edit mode swaps the rows at once while the edit row fades in over 200 ms. Leaving
     * shows the default row at once, and the edit row is hidden only when its fade-out ends.
     */
    fun setEditMode(isEdit: Boolean) {
        if (isEdit) {
            editContainer.animate().setDuration(200).alpha(1f)
            defaultContainer.visibility = View.GONE
            editContainer.visibility = View.VISIBLE
        } else {
            defaultContainer.visibility = View.VISIBLE
            editContainer.animate().alpha(0f).setDuration(200).withEndAction {
                editContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Resets only the shown selected count to 0.
     */
    fun clearSelectedCount() {
        readingNoteSelectedCount = 0
    }

    /**
     * The total is set first because the selected-count setter compares against it to pick the
     * select-all label.
     */
    fun updateCounts(readingNoteCount: Int, selectedCount: Int) {
        this.readingNoteCount = readingNoteCount
        this.readingNoteSelectedCount = selectedCount
    }

    /**
     * The edit button takes the viewerBlue color when there are notes and viewerGray when there
     * are none.
     */
    private var readingNoteCount: Int = 0
        set(value) { field = value
            val textColor = if (value != 0) R.attr.viewerBlue else R.attr.viewerGray
            editButton.setTextColor(ViewUtils2.getColor(ViewUtils2.resolveAttribute(textColor, this), this))
        }

    private var readingNoteSelectedCount: Int = 0
        set(value) { field = value
            editNoteSelectedCountTextView.text = value.toString()
            val textColor = if (value == 0) R.attr.viewerLightGray else R.attr.viewerDarkBlue
            removeSelectedButton.setTextColor(ViewUtils2.getColor(ViewUtils2.resolveAttribute(textColor, this), this))
            // Example: 5 notes with 5 selected shows "선택 해제"; 5 with 2, or 0 with 0, shows "전체
            // 선택".
            selectAllButton.text = if (readingNoteCount == value && value != 0) "선택 해제" else "전체 선택"
        }

    fun setComic(isComic: Boolean) {
        sortingAdapter.shortName = isComic
    }
}

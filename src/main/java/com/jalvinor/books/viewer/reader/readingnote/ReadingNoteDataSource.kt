/*
 * Adapts a book's annotations (bookmarks, highlights, memos) into a sectioned list of
 * ReadingNoteItem rows, with deletion, multi-selection and color changes. rebuildItems pulls
 * annotations from the AnnotationController by annotationType, drops hidden ones, sorts them by
 * chapter or newest date, and interleaves section rows for chapter titles or weekday dates.
 * selectedAnnotations is the selection state that survives rebuilds; every selection change posts
 * a SelectionCountChanged event with the visible and selected counts. Subclasses supply the page
 * of each annotation and may supply thumbnails for getView.
 */
package com.jalvinor.books.viewer.reader.readingnote

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.viewer.reader.ReaderEvents
import com.jalvinor.books.viewer.reader.TocItem
import com.jalvinor.books.viewer.reader.activity.MemoEditorActivity
import com.jalvinor.books.viewer.reader.annotations.AnnotationController
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.view.ColorPickerDialog
import com.jalvinor.books.viewer.reader.view.ReadingNoteItemView
import com.solnovex.ridi.R
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Locale

abstract class ReadingNoteDataSource(
    context: Context,
    private val annotationController: AnnotationController,
    private val tocItems: List<TocItem>,
    private val annotationType: AnnotationType
) : ArrayAdapter<Any>(context, 0, mutableListOf()) {
    /**
     * Each change empties the selection, but the list is rebuilt only when selection mode turns
     * on, so the rows' checked flags are reset only in that case.
     */
    var selectionMode = false
        set(value) {
            field = value
            selectedAnnotations.clear()
            if (value) {
                rebuildItems()
            }
        }
    var sortingType = SortingType.CHAPTER
    /**
     * Holds annotations rather than rows, so a selection outlives rebuildItems; rows are marked
     * checked again by matching them against this list.
     */
    private val selectedAnnotations = mutableListOf<Annotation>()
    /**
     * The value -1 means no color filter; any other value keeps only highlights whose color()
     * equals it.
     */
    private var highlightColorFilter = -1

    override fun getItem(position: Int): ReadingNoteItem? {
        return readingNoteItem(position)
    }

    /**
     * Routed through deleteItem so removing a row also deletes its annotation from the controller.
     */
    override fun remove(item: Any?) {
        deleteItem(item as ReadingNoteItem)
    }

    protected abstract fun pageOf(annotation: Annotation): Int

    fun countSelected(): Int {
        // Only selected annotations that pass the current type and color filter count, so
        // filtered-out selections are not reported.
        return selectedAnnotations.count { matchesFilter(it) }
    }

    // Counts the listed items whose annotation passes the current filter
    private fun countVisibleItems(): Int {
        return (0 until count).count { position ->
            readingNoteItem(position)?.annotation()?.let { matchesFilter(it) } ?: false
        }
    }

    fun setHighlightColorFilter(filter: Int) {
        highlightColorFilter = filter
    }

    /**
     * The clear runs with change notification off, so the emptied list does not notify on its own;
     * the final notifyDataSetChanged publishes the rebuilt result.
     */
    fun rebuildItems() {
        setNotifyOnChange(false)
        clear()
        setNotifyOnChange(true)

        val controller = annotationController
        val items = when (annotationType) {
            AnnotationType.ALL -> controller.bookmarks() + controller.highlights()
            AnnotationType.HIGHLIGHT -> {
                val highlights = controller.highlights()
                // Only the HIGHLIGHT type applies the color filter here; ALL, MEMO and BOOKMARK
                // ignore it.
                if (highlightColorFilter != -1) highlights.filter { it.color() == highlightColorFilter } else highlights
            }
            AnnotationType.MEMO -> controller.memos()
            AnnotationType.BOOKMARK -> controller.bookmarks()
        }.toList()

        if (items.isNotEmpty()) {
            val readingNoteItems = items
                .filter {
                    !annotationController.isHidden(it)
                }
                .map { annotation ->
                    if (selectedAnnotations.contains(annotation)) {
                        ReadingNoteItem(annotation, pageOf(annotation), annotationController.sortKey(annotation), true)
                    } else {
                        ReadingNoteItem(annotation, pageOf(annotation), annotationController.sortKey(annotation))
                    }
                }

            Collections.sort(readingNoteItems, Comparator { item1, item2 ->
                val value = when (sortingType) {
                    SortingType.CHAPTER -> controller.chapterComparator().compare(item1.annotation(), item2.annotation())
                    // item2 is compared with item1, so newer timestamps sort first.
                    SortingType.DATE -> item2.annotation().timestamp().compareTo(item1.annotation().timestamp())
                }

                // Only when the primary key ties do bookmark rows go ahead of other rows; two
                // bookmarks or two non-bookmarks keep the tie.
                if (value == 0) {
                    when {
                        // 책갈피를 맨 위에 표시
                        item1.type() == ReadingNoteItem.Type.BOOKMARK &&
                        item2.type() != ReadingNoteItem.Type.BOOKMARK -> -1
                        item1.type() != ReadingNoteItem.Type.BOOKMARK &&
                        item2.type() == ReadingNoteItem.Type.BOOKMARK -> 1
                        else -> value
                    }
                } else {
                    value
                }
            })

            if (sortingType == SortingType.CHAPTER) {
                // Starts at null, so an item whose chapter index is also null gets no section
                // header before it.
                var lastChapterIndex: Int? = null
                for (item in readingNoteItems) {
                    val chapterIndex = chapterIndexOf(item.page())
                    // The BOOKMARK tab never gets chapter headers; for the others a header is
                    // added each time the chapter index changes along the sorted list.
                    if (lastChapterIndex != chapterIndex && annotationType != ReadingNoteDataSource.AnnotationType.BOOKMARK) {
                        add(ReadingNoteItem.section(chapterTitle(chapterIndex)))
                        lastChapterIndex = chapterIndex
                    }
                    add(item)
                }
            } else if (annotationController.settings().isPlainList) {
                addAll(readingNoteItems)
            } else {
                var lastDate = ""
                for (item in readingNoteItems) {
                    // Items with the same formatted day share one header, so time of day doesn't
                    // split sections.
                    val date = weekdayDateFormat.format(item.annotation().timestamp())
                    if (lastDate != date) {
                        add(ReadingNoteItem.section(date))
                        lastDate = date
                    }
                    add(item)
                }
            }
        }
        postSelectionCount()
        notifyDataSetChanged()
    }

    /**
     * Gives subclasses access to the controller, which is otherwise private.
     */
    protected fun controller(): AnnotationController {
        return annotationController
    }

    /**
     * Subclasses override this to supply thumbnails; the default null is passed to each row's bind
     * in getView.
     */
    protected open fun thumbnailProvider(): ThumbnailProvider? = null

    fun postSelectionCount() {
        EventBus2.post(ReaderEvents.SelectionCountChanged(countVisibleItems(), countSelected()))
    }

    /**
     * Finds the table-of-contents entry whose page range holds the page. With entry pages 1, 10
     * and 25, page 12 gives index 1, page 30 gives index 2, and page 0 gives null because it lies
     * before the first entry.
     */
    private fun chapterIndexOf(page: Int): Int? {
        if (page < 0 || tocItems.isEmpty() || tocItems[0].page < 0 || page < tocItems[0].page) {
            return null
        }

        // Each pass checks the half-open range from entry i up to the next entry; with one entry
        // the range is empty and the result is index 0.
        for (i in 0..(tocItems.size-2)) {
            val tocItem = tocItems[i]
            val nextTocItem = tocItems[i+1]

            // A negative page on either side of the pair ends the search with null.
            if (tocItem.page < 0 || nextTocItem.page < 0) return null
            if (page >= tocItem.page && page < nextTocItem.page) return i
        }

        return tocItems.size - 1
    }

    private fun chapterTitle(index: Int?): String {
        // A null index gives an empty title, so its header still appears but shows no text.
        return index?.let { tocItems[it].title } ?: ""
    }

    open fun deleteItem(item: ReadingNoteItem) {
        // Calls super.remove, because the remove override calls back into this method.
        super.remove(item)
        item.annotation()?.apply {
            // Type 0, which matchesFilter treats as a bookmark, is deleted as a bookmark; any
            // other type is deleted as a highlight.
            if (type() != 0) {
                annotationController.deleteHighlight(this)
            } else {
                annotationController.deleteBookmark(this)
            }
        }
    }

    fun removeSelected() {
        if (selectedAnnotations.isEmpty()) return

        // The confirmation mentions memos when any selected annotation has a non-empty memo.
        showDeleteConfirmation(selectedAnnotations.any { !it.memo().isNullOrEmpty() } ) {
            // Walks from the last row down, so removing a row does not shift the rows still to be
            // visited.
            for (i in count-1 downTo 0) {
                val item = readingNoteItem(i) ?: continue
                item.annotation()?.let {
                    if (matchesFilter(it) && selectedAnnotations.contains(it)) {
                        deleteItem(item)
                        selectedAnnotations.remove(it)
                    }
                }
            }
            EventBus2.post(ReaderEvents.SelectionCountChanged(countVisibleItems(), countSelected()))
        }
    }

    fun toggleSelectAll() {
        // With no visible rows there is nothing to toggle and no event is posted.
        if (countVisibleItems() == 0) return

        // If every visible row is already selected, the loop deselects all rows; otherwise it
        // selects all of them, skipping section rows.
        val allSelected = countSelected() == countVisibleItems()
        for (i in 0 until count) {
            val item = readingNoteItem(i) ?: continue
            if (item.type() != ReadingNoteItem.Type.SECTION) {
                item.isChecked = !allSelected
                if (allSelected) {
                    selectedAnnotations.remove(item.annotation())
                } else if (!selectedAnnotations.contains(item.annotation())) {
                    selectedAnnotations.add(item.annotation())
                }
            }
        }
        notifyDataSetChanged()
        postSelectionCount()
    }

    open fun readingNoteItem(position: Int): ReadingNoteItem? {
        // Returns null outside the list's range, which getView uses to tell that a neighbor does
        // not exist.
        return if (position < 0 || count <= position) null
        else super.getItem(position) as ReadingNoteItem?
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.reading_note_item, parent, false)) as ReadingNoteItemView
        val item = readingNoteItem(position) as ReadingNoteItem
        val previousItem = readingNoteItem(position - 1)
        val nextItem = readingNoteItem(position + 1)
        // This is true for the first row and for any row that directly follows a section. The `!!`
        // only runs when position > 0, where readingNoteItem(position - 1) lies in range.
        val isFirstInSection = position == 0 || previousItem!!.type() == ReadingNoteItem.Type.SECTION
        // A null next row (the last row of the list) compares unequal to SECTION, so the final row
        // is not marked last in its section.
        val isLastInSection = nextItem?.type() == ReadingNoteItem.Type.SECTION

        view.bind(
            item = item,
            isFirstInSection = isFirstInSection,
            isLastInSection = isLastInSection,
            selectionPosition = position,
            thumbnailProvider = thumbnailProvider(),
            itemClickAction = ReadingNoteDataSourceGetViewClosure(this, item, previousItem, nextItem),
            onMemoClickListener = {
                context.startActivity(
                    Intent(context, MemoEditorActivity::class.java)
                        .putExtra("book_id", controller().settings().bookId())
                        .putExtra("memo", item.memo())
                        .putExtra("text", item.text())
                        .putExtra("annotation_timestamp", item.annotation().timestamp())
                        .putExtra("annotation_page", item.page())
                        .putExtra("type", item.annotation().type())
                        .also {
                            // Type 0 rows send their location; other types send their highlight
                            // color and index instead.
                            if (item.annotation().type() == 0) {
                                it.putExtra("location", item.annotation().location())
                            } else {
                                it.putExtra("highlight_color", item.annotation().color())
                                    .putExtra("highlight_index", controller().highlightIndex(item.annotation()) as Serializable)
                            }
                        }
                )
            },
            selectionMode = selectionMode,
            onSelectionListener = {
                updateSelection(it)
                postSelectionCount()
                notifyDataSetChanged()
            },
            onMoreListener = {
                showColorDialog(item)
            }
        )

        return view
    }

    private fun showDeleteConfirmation(hasMemos: Boolean, action: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(StringBuilder().apply {
                    // The count prefix appears only when at least one selected annotation passes
                    // the filter.
                    append(if (countSelected() > 0) "총 ${countSelected()}개의 " else "")
                    append(annotationType.title)
                    // The suffix after the title is chosen by type, with HIGHLIGHT getting its own
                    // form.
                    append(if (annotationType == AnnotationType.HIGHLIGHT) "을 " else "를 ")
                    append("삭제하시겠습니까? ")
                    // The extra memo warning is left out on the MEMO tab.
                    append(if (hasMemos && annotationType != AnnotationType.MEMO) "남겨진 메모도 함께 삭제됩니다." else "")
                }
                .toString())
                .setPositiveButton("삭제", ConfirmClickListener(action))
                .setNegativeButton("취소", null)
                .show()
    }

    private fun updateSelection(item: ReadingNoteItem): Boolean {
        // Adds or removes according to the row's checked flag, which the row view has already set.
        return if (item.isChecked) selectedAnnotations.add(item.annotation())
        else selectedAnnotations.remove(item.annotation())
    }

    private fun matchesFilter(annotation: Annotation): Boolean {
        // Decides which annotations count toward the selection and visible counts and which
        // removeSelected may delete.
        return when (annotationType) {
            AnnotationType.ALL -> true
            AnnotationType.HIGHLIGHT -> {
                (annotation.type() == 1
                        || annotation.type() == 2)
                        && (highlightColorFilter == -1 || highlightColorFilter == annotation.color())
            }
            AnnotationType.MEMO -> !annotation.memo().isNullOrEmpty()
            AnnotationType.BOOKMARK -> annotation.type() == 0
        }
    }

    private class ConfirmClickListener(val action: (() -> Unit)) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            action()
        }
    }

    private fun showColorDialog(item: ReadingNoteItem) {
        // Each button id of the picker maps to one highlight color; any other id throws
        // IllegalArgumentException.
        ColorPickerDialog(context, item,
            DialogInterface.OnClickListener { _, which ->
                val color = when (which) {
                    R.id.yellow_highlight_button -> HighlightManager.Color.YELLOW
                    R.id.green_highlight_button -> HighlightManager.Color.GREEN
                    R.id.blue_highlight_button -> HighlightManager.Color.BLUE
                    R.id.pink_highlight_button -> HighlightManager.Color.PINK
                    R.id.purple_highlight_button -> HighlightManager.Color.PURPLE
                    R.id.underline_button -> HighlightManager.Color.RED_UL
                    else -> throw IllegalArgumentException()
                }

                // The change goes to the controller; the list is only redrawn, not rebuilt, so the
                // current order and sections stay.
                controller().changeColor(item.annotation(), color)
                notifyDataSetChanged()
            })
        .show()
    }

    companion object {
        /**
         * Formats a day without the weekday; the section headers use weekdayDateFormat instead.
         */
        val dateFormat = SimpleDateFormat("yyyy.MM.dd.", Locale.KOREAN)
        private val weekdayDateFormat = SimpleDateFormat("yyyy.MM.dd. E요일", Locale.KOREAN)
    }

    /**
     * title is used both in the delete confirmation message and, through getLabel, as the tab
     * label.
     */
    enum class AnnotationType(val title: String) {
        ALL("독서노트"),
        HIGHLIGHT("형광펜"),
        MEMO("메모"),
        BOOKMARK("책갈피");

        /** The tab label of the notes of this type. */
        fun getLabel(context: Context): String = title
    }

    enum class SortingType {
        CHAPTER {
            // Fixed-layout books label chapter order by page, others by table of contents.
            override fun getName(isFixedLayout: Boolean): String {
                return if (isFixedLayout) "페이지순" else "목차순"
            }
        },
        DATE {
            override fun getName(isFixedLayout: Boolean): String {
                return "최신순"
            }
        };

        abstract fun getName(isFixedLayout: Boolean): String
    }

    interface ThumbnailProvider {
        /**
         * Returns null when no thumbnail of the requested size can be made for the item.
         */
        fun createThumbnail(item: ReadingNoteItem, width: Int, height: Int): Bitmap?
    }
}

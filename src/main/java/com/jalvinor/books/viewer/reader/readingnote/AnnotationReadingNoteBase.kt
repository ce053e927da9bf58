package com.jalvinor.books.viewer.reader.readingnote

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import annotation.AnnotationComparable
import annotation.AnnotationSource
import annotation.DeleteAnnotationAction
import app.reader.ui.DispatchingFunction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ReaderBookmark
import com.jalvinor.books.viewer.reader.ReaderEvents
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.ReadingNoteEvent
import com.jalvinor.books.viewer.reader.readingnote.AnnotationType
import com.jalvinor.books.viewer.reader.readingnote.SortingType
import com.jalvinor.books.viewer.reader.view.ReadingNoteItemView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The list of one reading-note tab (all notes, highlights, memos or bookmarks) of a book. It loads
 * the annotations from the book's annotation controller, orders them by chapter or by date with
 * section rows between, and handles the selection and deletion of notes. Subclasses tell on which
 * page an annotation lies.
 */
abstract class AnnotationReadingNoteBase(
    context: Context,
    val annotationController: AnnotationComparable,
    tocItems: List<Any?>,
    val annotationType: AnnotationType,
) : ArrayAdapter<ReadingNoteItem>(context, 0, ArrayList()) {

    /** The table of contents; sections of the chapter order follow its pages. */
    val chapters: List<ReaderBookmark> = tocItems.filterIsInstance<ReaderBookmark>()

    var sortingType = SortingType.CHAPTER

    /** Highlight colour the highlight tab is narrowed to; -1 shows every colour. */
    var colorFilter = -1

    /** In selection mode rows show check boxes instead of their menus. */
    var selectionMode = false
        private set

    val checkedAnnotations = ArrayList<Annotation>()

    val annotationComparable: AnnotationComparable
        get() = annotationController

    val bookData: AnnotationComparable
        get() = annotationController

    val dataSource: AnnotationComparable
        get() = annotationController

    abstract fun getPageIndex(annotation: Annotation): Int

    /** Renders the thumbnails of notes that have no text (comic pages); null for text books. */
    open fun getChangeCallback(): ReadingNoteListener? = null

    fun load(onComplete: (() -> Unit)?) = reload(onComplete)

    fun refresh() = reload(null)

    /**
     * Loads this tab's annotations again and rebuilds the rows; onComplete runs on the main thread
     * once the list shows them.
     */
    fun reload(onComplete: (() -> Unit)?) {
        val loadMode = when (annotationType) {
            AnnotationType.BOOKMARK -> 0
            AnnotationType.MEMO -> 1
            else -> 2
        }
        Single.create(AnnotationSource(annotationController.worker, loadMode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                val items = ArrayList(buildItems(loaded as List<*>))
                setNotifyOnChange(false)
                clear()
                addWithSections(items)
                setNotifyOnChange(true)
                // The items are rebuilt before listeners are notified, and the callback runs only
                // after both steps.
                refreshItems()
                notifyDataSetChanged()
                onComplete?.invoke()
            }, { error ->
                FirebaseCrashlytics.getInstance().recordException(error)
            })
    }

    /** Adds the rows, with a section row before each chapter (bookmarks: none) or date. */
    private fun addWithSections(items: List<ReadingNoteItem>) {
        var lastDate = ""
        if (sortingType == SortingType.CHAPTER) {
            var lastChapter: Int? = null
            for (item in items) {
                val position = item.position
                // Index of the chapter whose page range contains the position, or null when it is before the first chapter.
                val chapter: Int? = run {
                    // Finds the chapter that holds the position. For chapters starting at pages
                    // 0, 10 and 25: position 12 gives index 1, position 30 gives index 2 because
                    // the last chapter takes every page from its start onward, and position -1
                    // gives null.
                    if (position >= 0 && chapters.isNotEmpty()) {
                        val firstPage = chapters.first().page
                        if (firstPage >= 0 && position >= firstPage) {
                            val lastIndex = chapters.lastIndex
                            var index = 0
                            while (true) {
                                if (index >= lastIndex) {
                                    return@run chapters.lastIndex
                                }
                                val current = chapters[index]
                                val next = chapters[index + 1]
                                val currentPage = current.page
                                // A negative page met before a match stops the scan, so the position
                                // gets no chapter.
                                if (currentPage < 0) {
                                    break
                                }
                                val nextPage = next.page
                                if (nextPage < 0) {
                                    break
                                }
                                if (position >= currentPage && position < nextPage) {
                                    return@run index
                                }
                                index++
                            }
                        }
                    }
                    null
                }
                // A header is added only when the chapter changes, so items in the same chapter
                // share one header when they arrive together. Bookmark lists get no chapter
                // headers.
                if (lastChapter != chapter) {
                    if (annotationType != AnnotationType.BOOKMARK) {
                        val title = if (chapter == null) "" else chapters[chapter].title ?: ""
                        val section = ReadingNoteItem()
                        section.type = ReadingNoteItem.Type.SECTION
                        section.selectedText = title
                        addItem(this, section)
                        lastChapter = chapter
                    }
                }

                addItem(this, item)
            }
        } else if (bookData.book.format == "comic") {
            mergeComic(this, items)
        } else {
            for (item in items) {
                val date = dateFormat.format(item.annotation.timestamp)
                // A date header is added whenever the date differs from the previous item's, so
                // the same date split by other dates gets more than one header.
                if (lastDate != date) {
                    val section = ReadingNoteItem()
                    section.type = ReadingNoteItem.Type.SECTION
                    section.selectedText = date
                    addItem(this, section)
                    lastDate = date
                }

                addItem(this, item)
            }
        }
    }

    private fun buildItems(loaded: List<*>): List<ReadingNoteItem> {
        val annotations = loaded.filterIsInstance<Annotation>().filter { annotation ->
            !annotation.isDeleted && !annotationController.isFiltered(annotation) &&
                (annotationType != AnnotationType.HIGHLIGHT ||
                    annotation.type == "highlight" && (colorFilter == -1 || annotation.color == colorFilter))
        }
        val items = annotations.map { annotation ->
            ReadingNoteItem(
                annotation,
                getPageIndex(annotation),
                annotationController.sortKey(annotation),
                checkedAnnotations.contains(annotation),
            )
        }
        return items.sortedWith(noteComparator)
    }

    /**
     * CHAPTER orders by the book's position, DATE puts newer notes first; at the same place a
     * bookmark comes before the other notes.
     */
    private val noteComparator = Comparator<ReadingNoteItem> { item, subject ->
        val result = when (sortingType) {
            SortingType.CHAPTER -> annotationController.annotationComparator.compare(item.annotation, subject.annotation)
            SortingType.DATE -> subject.annotation.createdAt.compareTo(item.annotation.createdAt)
        }
        when {
            result != 0 -> result
            item.type == ReadingNoteItem.Type.BOOKMARK && subject.type != ReadingNoteItem.Type.BOOKMARK -> -1
            item.type != ReadingNoteItem.Type.BOOKMARK && subject.type == ReadingNoteItem.Type.BOOKMARK -> 1
            else -> 0
        }
    }

    /** Drops the selection of notes that are no longer listed and reports the counts. */
    fun refreshItems() {
        val listed = (0 until count).mapNotNull { getItem(it)?.annotation }
        checkedAnnotations.retainAll(listed.toSet())
        postSelectionCount()
    }

    fun refreshEmptyState() {
        notifyDataSetChanged()
        postSelectionCount()
    }

    /** Enters or leaves selection mode; either way the previous selection is dropped. */
    fun setSelectionMode(value: Boolean) {
        selectionMode = value
        checkedAnnotations.clear()
        for (i in 0 until count) {
            getItem(i)?.selected = false
        }
        notifyDataSetChanged()
        postSelectionCount()
    }

    fun isChecked(annotation: Annotation): Boolean = checkedAnnotations.contains(annotation)

    /** Follows a row's check box. */
    fun onItemChecked(item: ReadingNoteItem) {
        if (item.selected) {
            if (!checkedAnnotations.contains(item.annotation)) checkedAnnotations.add(item.annotation)
        } else {
            checkedAnnotations.remove(item.annotation)
        }
        notifyDataSetChanged()
        postSelectionCount()
    }

    /** Checks every note, or unchecks them all when all are checked already. */
    fun toggleSelectAll() {
        val notes = (0 until count).mapNotNull { getItem(it) }.filter { it.type != ReadingNoteItem.Type.SECTION }
        val allChecked = notes.isNotEmpty() && notes.all { it.selected }
        checkedAnnotations.clear()
        for (note in notes) {
            note.selected = !allChecked
            if (!allChecked) checkedAnnotations.add(note.annotation)
        }
        notifyDataSetChanged()
        postSelectionCount()
    }

    /** Removes the row; a note's annotation is deleted from the book as well. */
    fun removeItem(item: ReadingNoteItem?) {
        item ?: return
        remove(item)
        val annotation = item.annotation ?: return
        checkedAnnotations.remove(annotation)
        val kind = if (item.type == ReadingNoteItem.Type.BOOKMARK) 0 else 1
        annotationController.deleteAsync(annotation, DeleteAnnotationAction(annotationController, annotation, kind))
    }

    fun notifyItemsRemoved() {
        notifyDataSetChanged()
        postSelectionCount()
    }

    fun postSelectionCount() {
        val notes = (0 until count).count { getItem(it)?.type != ReadingNoteItem.Type.SECTION }
        RxBus.post(ReadingNoteEvent(annotationType, notes, checkedAnnotations.size))
    }

    /** Asks before a note is deleted; action runs on confirmation. */
    fun confirmDelete(hasMemo: Boolean, action: () -> Any?) {
        val message = StringBuilder().apply {
            append(annotationType.title)
            // The object particle follows the final sound of the title.
            append(if (annotationType == AnnotationType.HIGHLIGHT) "을 " else "를 ")
            append("삭제하시겠습니까? ")
            if (hasMemo && annotationType != AnnotationType.MEMO) append("남겨진 메모도 함께 삭제됩니다.")
        }.toString()
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton("삭제") { _, _ -> action() }
            .setNegativeButton("취소", null)
            .show()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.reading_note_item, parent, false)) as ReadingNoteItemView
        val item = getItem(position)!!
        val previousItem = if (position > 0) getItem(position - 1) else null
        val nextItem = if (position + 1 < count) getItem(position + 1) else null
        view.bind(
            item,
            nextItem == null || nextItem.type == ReadingNoteItem.Type.SECTION,
            position,
            getChangeCallback(),
            ReadingNoteAction(this, item, previousItem, nextItem),
            AnnotationMenuAction(this, item, 0),
            selectionMode,
            DispatchingFunction(this, 0),
            AnnotationMenuAction(this, item, 1),
        )
        return view
    }

    companion object {
        /** Not thread-safe: use it from the main thread only. */
        @JvmField
        val dateFormat = SimpleDateFormat("yyyy.MM.dd.", Locale.KOREAN)

        @JvmStatic
        fun addItem(base: AnnotationReadingNoteBase, item: ReadingNoteItem) = base.add(item)

        /** Comic notes are listed as they are, without date sections. */
        @JvmStatic
        fun mergeComic(base: AnnotationReadingNoteBase, items: List<ReadingNoteItem>) = base.addAll(items)
    }
}

/** The reading-note list under the names its callers use. */
typealias ReadingNoteAdapter = AnnotationReadingNoteBase
typealias AnnotationNoteItem = ReadingNoteItem

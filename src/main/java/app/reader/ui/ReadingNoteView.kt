package app.reader.ui

import com.jalvinor.books.viewer.reader.readingnote.SortingType

/**
 * Receives the actions of the reading-note title bar.
 */
interface ReadingNoteView {
    fun onClickEdit()

    fun onClose()

    fun onClickRemoveSelected()

    fun onClickSelectAll()

    fun onSelectSortingType(sortingType: SortingType)
}

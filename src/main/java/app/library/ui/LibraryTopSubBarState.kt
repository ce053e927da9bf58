package app.library.ui

import com.jalvinor.books.viewer.main.viewModel.EditActionInfo
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel

/**
 * What the library's top sub bar shows: title and count, the sort frame, the add, download-all,
 * filter and overflow buttons, and the edit tools or the reading-state filter of the tool bar.
 */
data class LibraryTopSubBarState(
    val title: String? = null,
    val count: Int? = null,
    val selectionMode: Boolean = false,
    val frameVisible: Boolean = true,
    val frameEnabled: Boolean = true,
    val sortName: String? = null,
    val addVisible: Boolean = false,
    val downloadAllVisible: Boolean = false,
    /** The edit (selection) toggle, label3: the library's filterButton, the group screen's btnAdd2. */
    val filterVisible: Boolean = true,
    val filterEnabled: Boolean = true,
    val overflowVisible: Boolean = true,
    val editMode: Boolean = false,
    /** Whether the edit tools show their close (edit cancel) button. */
    val editToolsVisible: Boolean = true,
    val editActionInfo: EditActionInfo? = null,
    val readingStateFilter: LibrarySharedViewModel.ReadingStateFilter? = null,
    val filteredCount: Int? = null,
    /** Whether there is anything to select, so the selection (edit) mode can start. */
    val isEditModeEnabled: Boolean = false,
    /** Whether the select-all of the selection bar and the search of the bar may be used. */
    val isSelectAllEnabled: Boolean = false,
    val isSearchEnabled: Boolean = true,
) {
    /**
     * A bar that shows each of its parts or not: the selection, the search, the filter, the sort
     * frame, the overflow menu and the count.
     */
    constructor(
        selectMode: Boolean,
        searchMode: Boolean,
        filterMode: Boolean,
        sortMode: Boolean,
        overflowMode: Boolean,
        countMode: Boolean,
    ) : this(
        selectionMode = selectMode,
        isSearchEnabled = searchMode,
        filterVisible = filterMode,
        frameVisible = sortMode,
        overflowVisible = overflowMode,
        count = if (countMode) 0 else null,
    )
}

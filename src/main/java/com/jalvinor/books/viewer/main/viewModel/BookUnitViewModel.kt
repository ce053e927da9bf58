package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.library.ui.LibraryTopSubBarState
import com.jalvinor.books.viewer.common.library.models.ParcelableBookUnit

class BookUnitViewModel(val bookUnit: ParcelableBookUnit, val isReadOnly: Boolean) : ViewModel() {
    val selectedBooks = MutableLiveData<Int>()

    val unitName = bookUnit.type
    val unitType: String
        get() = unitName

    val unitTitle = MutableLiveData<Boolean>()

    /** Set when the group is gone or too small to show, so its screen closes. */
    val shouldClose = MutableLiveData(false)

    /**
     * Units that were managed before can't be edited, which also hides the remove icon.
     */
    val isEditable = !bookUnit.wasManaged

    val uiState = MediatorLiveData<LibraryTopSubBarState>()

    init {
        // Initial bar: the group's title, and the add button only for a group that can be edited.
        uiState.value = LibraryTopSubBarState(
            title = bookUnit.title,
            addVisible = isEditable,
        )

        // Recompute the top bar state whenever the item count changes
        // A null count clears it; uiState already holds a state here.
        uiState.addSource(selectedBooks) { count -> uiState.value = uiState.value!!.copy(count = count) }
    }

    companion object {
        /** Thrown when a screen asks for a group model that nothing made for it. */
        class ViewModelNotFoundException : IllegalStateException()
    }
}

package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.M_2
import androidx.lifecycle.N_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.i0_2
import app.library.ui.LibraryTopSubBarState
import app.viewer.ShareSettingsHandler
import com.jalvinor.books.viewer.common.library.models.ParcelableBookUnit

class BookUnitViewModel(val bookUnit: ParcelableBookUnit, val isReadOnly: Boolean) : ViewModel() {
    val selectedBooks = N_2<Int>()

    val unitName = bookUnit.type

    val unitTitle = N_2<String>()

    /**
     * Units that were managed before can't be edited, which also hides the remove icon.
     */
    val isEditable = !bookUnit.wasManaged

    val uiState = M_2<LibraryTopSubBarState>()

    init {
        // Initial bar: selection icon hidden and disabled; edit and share icons always shown.
        uiState.j(
            LibraryTopSubBarState(
                selectionIconVisible = false,
                selectionIconEnabled = false,

                removeIconVisible = isEditable,
                editIconVisible = true,
                shareIconVisible = true,

                selectIconEnabled = true
            )
        )

        // Recompute the top bar state whenever the item count changes
        uiState.l(selectedBooks, i0_2(
            ShareSettingsHandler(
                uiState,
                1
            )
        ))
    }
}

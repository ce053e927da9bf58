/*
 * Builds the BookUnitViewModel for the group-books screen from the activity's group book unit. The
 * model is read-only when the activity came from shelf books.
 */
package app.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.viewModel.BookUnitViewModel

class GroupBooksViewModelFactory(private val activity: LibraryGroupBooksActivity) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every requested class gets a BookUnitViewModel back, cast to the requested type.
        @Suppress("UNCHECKED_CAST")
        return BookUnitViewModel(
            bookUnit = activity.groupBookUnit,
            isReadOnly = activity.fromShelfBooks,
        ) as T
    }
}

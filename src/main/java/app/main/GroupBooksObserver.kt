/*
 * Reacts to values observed for the group-books screen, and clickType decides how each value is
 * read. With 0 the value is an edit action or null, with 1 it is the selection summary, and with
 * any other number it is a Boolean. Edit mode shows or hides the bottom toolbar and sets the top
 * bar's editing flag. A selection updates button enablement and the top bar. A true Boolean closes
 * the activity.
 */
package app.main

import androidx.lifecycle.Observer
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar
import com.jalvinor.books.viewer.main.viewModel.EditActionBase
import com.jalvinor.books.viewer.main.viewModel.EditActionInfo
import com.jalvinor.books.viewer.main.viewModel.EditAction

class GroupBooksObserver(val activity: LibraryGroupBooksActivity, val clickType: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (clickType) {
            0 -> {
                val action = value as EditActionBase?
                if (action != null) {
                    // The third visibility flag is true only while the shared edit action is still
                    // DEFAULT.
                    val isDefaultState = activity.sharedViewModel.editAction.value == EditAction.DEFAULT
                    activity.binding.bottomToolBar.updateButtonVisibility(
                        true,
                        false,
                        isDefaultState,
                        false,
                        false,
                        false,
                        false
                    )
                } else {
                    LibraryBottomToolBar.hideWithAnimation(activity.binding.bottomToolBar)
                }

                activity.binding.topSubBar.setEditing(action != null)
            }
            1 -> {
                val editActionInfo = value as EditActionInfo
                // A count of 0 gives enabled = false. The second flag is passed through from the
                // selection info.
                val enabled = editActionInfo.selectedItemsCount > 0
                activity.binding.bottomToolBar.updateButtonEnabled(
                    enabled,
                    editActionInfo.isBooksToRemoveSelected,
                    false
                )
                activity.binding.topSubBar.updateSelection(editActionInfo)
            }
            else -> {
                if (value as Boolean) {
                    activity.finish()
                }
            }
        }
    }
}

/*
 * Callback that reacts to a changed value according to type and hands the result to output.j. Type
 * 0 turns a text colour into a call string, and types 1 to 3 copy the current
 * LibraryTopSubBarState with one field replaced. Any other type puts back CategoryShelf.DEFAULT.
 */
package app.viewer

import androidx.lifecycle.M_2
import app.library.CategoryShelf
import app.library.ui.LibraryTopSubBarState
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel

public class ShareSettingsHandler(val output: M_2<Any?>, val type: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val command = when (value as ShareViewModel.TextColor) {
                    ShareViewModel.TextColor.WHITE -> "setTextWhite()"
                    ShareViewModel.TextColor.BLACK -> "setTextBlack()"
                }
                output.j(command)
            }
            1 -> {
                // output.d() must already hold a LibraryTopSubBarState; a null value throws at !!.
                val state = output.d()!! as LibraryTopSubBarState
                output.j(state.copy(itemCount = value as Int?))
            }
            2 -> {
                val shelf = value as CategoryShelf
                val state = output.d()!! as LibraryTopSubBarState
                // Types 2 and 3 take the same path, copying only the shelf's selection into the
                // state.
                output.j(state.copy(selection = shelf.selection))
            }
            3 -> {
                val shelf = value as CategoryShelf
                val state = output.d()!! as LibraryTopSubBarState
                output.j(state.copy(selection = shelf.selection))
            }
            else -> {
                // any change resets the shelf to its default
                val current = output.d()
                // Comparing first leaves output untouched when it already holds the default, so
                // repeated calls push nothing new.
                if (current != CategoryShelf.DEFAULT) {
                    output.j(CategoryShelf.DEFAULT)
                }
            }
        }
    }
}

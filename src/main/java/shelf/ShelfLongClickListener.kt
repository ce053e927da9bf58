/*
 * Fires the callback on long press, only outside edit mode.
 */
package shelf

import android.view.View
import app.databinding.BookmarkItemBinding

internal class ShelfLongClickListener(
    private val binding: BookmarkItemBinding,
    private val callback: (shelf: ShelfItem) -> Unit,
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        // Returning false leaves the long press unhandled, so it is not consumed.
        return if (binding.viewModel!!.isEditMode) {
            false
        } else {
            callback(binding.viewModel!!)
            true
        }
    }
}

/*
 * Sends a click on a bookmark row to one callback, depending on edit mode. The shelf is read from
 * the binding at click time, so a recycled row reports whichever item is bound to it now.
 */
package shelf

import android.view.View
import app.databinding.BookmarkItemBinding

class ShelfClickListener(
    private val binding: BookmarkItemBinding,
    private val callback: (shelf: ShelfItem) -> Unit,
    clickCount: Int,
) : View.OnClickListener {

    private enum class Kind {
        PRESS,
        MORE,
        EDIT,
    }

    /**
     * 0 maps to PRESS and 1 to MORE; any other count, including negatives, maps to EDIT.
     */
    private val kind: Kind = when (clickCount) {
        0 -> Kind.PRESS
        1 -> Kind.MORE
        else -> Kind.EDIT
    }

    override fun onClick(v: View?) {
        when (kind) {
            Kind.PRESS -> {
                // PRESS fires only outside edit mode, while MORE and EDIT fire only inside it.
                // Each branch throws if no item is bound.
                if (binding.viewModel!!.isEditMode == false) {
                    callback(binding.viewModel!!)
                }
            }
            Kind.MORE -> {
                if (binding.viewModel!!.isEditMode) {
                    callback(binding.viewModel!!)
                }
            }
            Kind.EDIT -> {
                if (binding.viewModel!!.isEditMode) {
                    callback(binding.viewModel!!)
                }
            }
        }
    }
}

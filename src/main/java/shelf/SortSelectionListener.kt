package shelf

import android.view.View
import app.databinding.RotatableTitleBinding

/**
 * Hands the title row bound at tap time to the action.
 */
class SortSelectionListener(
    private val kind: Int,
    private val binding: RotatableTitleBinding,
    private val action: (TitleState) -> Unit,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        binding.state?.let(action)
    }
}

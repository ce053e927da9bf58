package shelf

import androidx.databinding.ViewDataBinding
import app.databinding.BookmarkItemBinding
import app.databinding.RotatableTitleBinding

/**
 * Holds a row's binding; kind tells the row: 0 add-shelf, 1 title, 2 spacer, 3 shelf.
 */
class BindingViewHolder(val binding: ViewDataBinding, private val kind: Int) : BaseViewHolder(binding.root) {
    override fun bind(item: ListItem) {
        when (kind) {
            1 -> (binding as RotatableTitleBinding).state = item as TitleState
            3 -> (binding as BookmarkItemBinding).viewModel = item as ShelfItem
        }
        binding.invalidateAll()
        binding.executePendingBindings()
    }
}

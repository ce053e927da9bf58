package shelf

import android.content.res.ColorStateList
import app.databinding.SingleViewBinding

/**
 * The empty last row, tinted like the list behind it.
 */
class FooterViewHolder(private val binding: SingleViewBinding, private val tintColor: Int) : BaseViewHolder(binding.root) {
    override fun bind(item: ListItem) {
        binding.view.backgroundTintList = ColorStateList.valueOf(tintColor)
    }
}

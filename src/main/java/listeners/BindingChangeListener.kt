package listeners

import androidx.databinding.InverseBindingListener
import app.databinding.SearchBarBindingImpl

/** Two-way binding of the login form's second (password) field: typed text goes back to the view model. */
class BindingChangeListener(private val binding: SearchBarBindingImpl) : InverseBindingListener {
    override fun onChange() {
        val text = binding.secondEditText.text.toString()
        binding.viewModel?.secondObservable?.set(text)
    }
}

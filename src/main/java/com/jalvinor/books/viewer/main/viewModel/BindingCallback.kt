package com.jalvinor.books.viewer.main.viewModel

import androidx.databinding.InverseBindingListener
import app.databinding.SearchBarBindingImpl

/**
 * Two-way binding listener of a generated binding: when the bound field's text changes, the typed
 * text goes back into the view model. [kind] says which field of the binding it serves; 12 is the
 * login form's first (id) field.
 */
class BindingCallback(private val binding: SearchBarBindingImpl, private val kind: Int) : InverseBindingListener {
    override fun onChange() {
        when (kind) {
            12 -> {
                val text = binding.firstEditText.text.toString()
                binding.viewModel?.firstObservable?.set(text)
            }
            else -> throw IllegalStateException("unknown binding field kind $kind")
        }
    }
}

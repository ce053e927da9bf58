/*
 * A factory that never builds a model, because every create call throws
 * ViewModelNotFoundException.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UnsupportedViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw BookUnitViewModel.Companion.ViewModelNotFoundException()
    }
}

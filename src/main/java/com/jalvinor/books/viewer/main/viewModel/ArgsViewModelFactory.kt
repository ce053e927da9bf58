/*
 * Builds a ViewModel by reflection, calling the public constructor whose parameter types match
 * parameterTypes, with args passed in order.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ArgsViewModelFactory(val parameterTypes: List<Class<*>>, val args: Array<out Any?>) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws when no such constructor exists.
        return modelClass.getConstructor(*parameterTypes.toTypedArray()).newInstance(*args)
    }
}

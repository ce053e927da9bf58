package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.library.LibraryRepository

/**
 * Base of the library screens' models: the shared model of the library, its repository, whether
 * the recent-book bar should show, and the message of the work in progress (null for none).
 */
abstract class LibraryBaseViewModel(@JvmField val sharedViewModel: LibrarySharedViewModel) : ViewModel() {

    val repository: LibraryRepository
        get() = sharedViewModel.repository

    open val pagerView: LiveData<Any?> = MutableLiveData(null)

    val recentBookBarVisibility = MutableLiveData<Boolean>()

    private val workInProgress = MutableLiveData<String?>()

    val workInProgressMessage: LiveData<String?> = workInProgress

    fun showProgress(message: String) {
        workInProgress.value = message
    }

    fun hideProgress() {
        workInProgress.value = null
    }

    // The same, under the names the shelf screens use.
    fun showLoading(message: String) = showProgress(message)
    fun hideLoading() = hideProgress()
}

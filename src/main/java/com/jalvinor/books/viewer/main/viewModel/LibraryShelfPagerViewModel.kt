package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import librarydata.LibraryChangeNotifier

class LibraryShelfPagerViewModel(sharedViewModel: LibrarySharedViewModel) :
    LibraryBaseViewModel(sharedViewModel) {
    private val pagerLiveData = MutableLiveData<Any?>(null)
    override val pagerView: LiveData<Any?>
        get() = pagerLiveData

    /**
     * Observer registered for the whole lifetime of this model and unregistered in onCleared: a
     * change of the library is handed to the pager.
     */
    private val shelfChangeListener = Observer<Any?> { pagerLiveData.value = it }

    init {
        LibraryChangeNotifier.getInstance().register(shelfChangeListener)
    }

    override fun onCleared() {
        LibraryChangeNotifier.getInstance().unregister(shelfChangeListener)
    }
}

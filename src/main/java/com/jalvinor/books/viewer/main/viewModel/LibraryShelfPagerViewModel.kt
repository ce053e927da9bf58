package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import librarydata.LibraryChangeNotifier

class LibraryShelfPagerViewModel(sharedViewModel: LibrarySharedViewModel) :
    LibraryBaseViewModel(sharedViewModel) {
    private val pagerLiveData = MutableLiveData<Any?>(null)
    override val pagerView: LiveData<Any?>
        get() = pagerLiveData

    /**
     * Observer registered for the whole lifetime of this model and unregistered in onCleared.
     */
    private val shelfChangeListener = TaggedObserver(this, 3)

    init {
        LibraryChangeNotifier.getInstance().register(shelfChangeListener)
    }

    override fun onCleared() {
        LibraryChangeNotifier.getInstance().unregister(shelfChangeListener)
    }
}

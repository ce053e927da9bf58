/*
 * Hooks into the library fragment's lifecycle. Its create callback detaches the observer and then
 * calls processBookShortcut, and its stop callback clears the view model's pendingSync flag.
 */
package com.jalvinor.books.viewer.main.fragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LibraryLifecycleObserver(val libraryFragment: LibraryFragment) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Runs once: the observer detaches itself on the first create
        owner.lifecycle.removeObserver(this)
        libraryFragment.processBookShortcut()
    }

    override fun onStop(owner: LifecycleOwner) {
        libraryFragment.viewModel.pendingSync = false
    }
}

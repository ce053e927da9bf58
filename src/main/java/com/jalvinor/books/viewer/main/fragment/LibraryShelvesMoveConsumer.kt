package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.main.MoveShelvesEvent
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel

import j9.g_2

class LibraryShelvesMoveConsumer(val fragment: LibraryShelvesFragment) : g_2<Any> {
    override fun accept(it: Any) {
        val moveState = (it as MoveShelvesEvent)
        with(fragment) {
            viewModel.isReorderingList = moveState.isReordering
            binding.shelvesList.also { recyclerView ->
                recyclerView.itemAnimator = null
                viewModel.selectMode(LibraryShelvesViewModel.Mode.MOVE)
                // The listener is never removed here, so onShelvesLaidOut runs on every later
                // layout pass of this list.
                recyclerView.viewTreeObserver.addOnGlobalLayoutListener { onShelvesLaidOut(recyclerView) }
            }
        }
    }
}

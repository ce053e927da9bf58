/*
 * Reacts to a MoveShelvesEvent by putting the shelves fragment into move mode. It copies the
 * event's reordering flag to the view model and turns off item animations. It then attaches a
 * single global layout listener that calls onShelvesLaidOut, replacing any previous one.
 */
package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.main.MoveShelvesEvent
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel

import android.view.ViewTreeObserver

import j9.g_2

class LibraryShelvesMoveConsumer(val fragment: LibraryShelvesFragment) : g_2<Any> {
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun accept(it: Any) {
        // Any other event type throws ClassCastException.
        val moveState = (it as MoveShelvesEvent)
        with(fragment) {
            viewModel.isReorderingList = moveState.isReordering
            binding.shelvesList.also { recyclerView ->
                recyclerView.itemAnimator = null
                viewModel.selectMode(LibraryShelvesViewModel.Mode.MOVE)
                // Only one listener is kept here, and onShelvesLaidOut runs on every later
                // layout pass of this list.
                this@LibraryShelvesMoveConsumer.layoutListener?.let { recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
                this@LibraryShelvesMoveConsumer.layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onShelvesLaidOut(recyclerView) }
                    .also { recyclerView.viewTreeObserver.addOnGlobalLayoutListener(it) }
            }
        }
    }
}

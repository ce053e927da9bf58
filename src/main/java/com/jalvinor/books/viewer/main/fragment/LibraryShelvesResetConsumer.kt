/*
 * Leaves the shelves' current mode only while a shelf is selected; otherwise the event does
 * nothing.
 */
package com.jalvinor.books.viewer.main.fragment

import j9.g_2

class LibraryShelvesResetConsumer(val fragment: LibraryShelvesFragment) : g_2<Any> {
    override fun accept(it: Any) {
        with(fragment) {
            if (viewModel.selectedShelf.value != null) {
                viewModel.selectMode(null)
            }
        }
    }
}

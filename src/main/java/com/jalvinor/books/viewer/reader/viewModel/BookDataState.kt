package com.jalvinor.books.viewer.reader.viewModel

/**
 * Shown here with no transitions between states; INIT is listed first, ahead of LOADING.
 */
enum class BookDataState {
    INIT,
    LOADING,
    LOADED,
    UNLOADED,
    FAILED;

    /** The states under the names the reader's observer uses. */
    companion object {
        @JvmField val Uninitialized = INIT
        @JvmField val Loading = LOADING
        @JvmField val Loaded = LOADED
        @JvmField val Dropped = FAILED
    }
}

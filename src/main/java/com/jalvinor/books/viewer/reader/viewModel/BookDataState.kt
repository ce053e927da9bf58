package com.jalvinor.books.viewer.reader.viewModel

/**
 * Shown here with no transitions between states; INIT is listed first, ahead of LOADING.
 */
enum class BookDataState {
    INIT,
    LOADING,
    LOADED,
    UNLOADED,
    FAILED
};

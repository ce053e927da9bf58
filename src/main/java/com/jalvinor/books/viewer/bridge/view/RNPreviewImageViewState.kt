/*
 * The four load states of a preview image view.
 */
package com.jalvinor.books.viewer.bridge.view

internal enum class RNPreviewImageViewState {
    IDLE, LOADING, LOADED, FAILED
}

/*
 * A coroutine block that marks a PreviewImageView as FAILED.
 */
package com.jalvinor.books.viewer.bridge.view

import kotlinx.coroutines.CoroutineScope

internal class RNPreviewImageViewReloadIfNeededClosure2x1(
        private val view: PreviewImageView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        view.setState(PreviewImageView.State.FAILED)
    }
}

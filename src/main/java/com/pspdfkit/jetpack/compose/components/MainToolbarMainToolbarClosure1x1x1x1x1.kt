/*
 * Coroutine block that asks the document state to refresh its configuration; the scope it receives
 * is not used.
 */
package com.pspdfkit.jetpack.compose.components

import com.pspdfkit.jetpack.compose.interactors.DocumentState

import kotlinx.coroutines.CoroutineScope

internal class MainToolbarMainToolbarClosure1x1x1x1x1(
    private val documentState: DocumentState,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        documentState.updateConfiguration()
    }
}

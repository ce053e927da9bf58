package com.pspdfkit.jetpack.compose.views

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.compose.AndroidFragment
import com.pspdfkit.internal.O2
import com.pspdfkit.jetpack.compose.interactors.DocumentManager
import com.pspdfkit.jetpack.compose.interactors.DocumentState
import com.pspdfkit.jetpack.compose.interactors.getDefaultDocumentManager
import com.pspdfkit.jetpack.compose.interactors.rememberDocumentState

/**
 * A composable that displays a document inside a fragment.
 *
 * @param documentUri The uri of the document to be displayed.
 * @param modifier The modifier to be applied to the composable to customize its appearance.
 * @param manager The [DocumentManager] to be attached to the displayed PDF document.
 */
@Composable
public fun DocumentView(
    documentUri: Uri,
    modifier: Modifier = Modifier,
    manager: DocumentManager = getDefaultDocumentManager(),
) {
    val documentState = rememberDocumentState(documentUri)
    DocumentView(documentState, modifier, manager)
}

/**
 * A composable that displays a document inside a fragment.
 *
 * @param documentState The state holding the document to be displayed.
 * @param modifier The modifier to be applied to the composable to customize its appearance.
 * @param manager The [DocumentManager] to be attached to the displayed PDF document.
 */
@Composable
public fun DocumentView(
    documentState: DocumentState,
    modifier: Modifier = Modifier,
    manager: DocumentManager = getDefaultDocumentManager(),
) {
    // The fragment is built from the state's arguments, so the state alone decides which document
    // is loaded.
    val documentArgs = documentState.arguments
    AndroidFragment<O2>(
        modifier = modifier,
        arguments = documentArgs,
        onUpdate = {
            it.apply {
                // All four manager listeners are attached before the fragment is published to the
                // state. A reader of documentState.fragment therefore finds them already
                // registered.
                a(manager.documentListener)
                a(manager.annotationListener)
                a(manager.uiListener)
                a(manager.formListener)
            }
            documentState.documentConnection = it
            documentState.fragment = it
        },
    )
}

package com.pspdfkit.jetpack.compose.views

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.compose.AndroidFragment
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.ImageDocumentLoader
import com.pspdfkit.internal.O2
import com.pspdfkit.jetpack.compose.interactors.DocumentManager
import com.pspdfkit.jetpack.compose.interactors.DocumentState
import com.pspdfkit.jetpack.compose.interactors.getDefaultDocumentManager
import com.pspdfkit.jetpack.compose.interactors.rememberImageDocumentState

/**
 * A composable that displays an image document inside a fragment.
 *
 * @param imageUri The URI of the image document to be displayed.
 * @param modifier The modifier to be applied to the composable to customize its appearance.
 * @param manager The [DocumentManager] to be attached to the displayed image document.
 */
@Composable
public fun ImageDocumentView(
    imageUri: Uri,
    modifier: Modifier = Modifier,
    manager: DocumentManager = getDefaultDocumentManager(),
) {
    // A Context is needed only to build the default activity configuration below.
    val context = LocalContext.current as Context
    // The state gets the default image-document configuration, derived from a default
    // PdfActivityConfiguration. This configuration is built on every composition of this overload.
    val documentState = rememberImageDocumentState(
        imageUri,
        ImageDocumentLoader.getDefaultImageDocumentActivityConfiguration(
            PdfActivityConfiguration.Builder(context).build()
        ),
    )
    ImageDocumentView(documentState, modifier, manager)
}

/**
 * A composable that displays an image document inside a fragment.
 *
 * @param documentState The state holding the image document to be displayed.
 * @param modifier The modifier to be applied to the composable to customize its appearance.
 * @param manager The [DocumentManager] to be attached to the displayed image document.
 */
@Composable
public fun ImageDocumentView(
    documentState: DocumentState,
    modifier: Modifier = Modifier,
    manager: DocumentManager = getDefaultDocumentManager(),
) {
    // The fragment is built from the state's arguments, so the image and its configuration come
    // only from the state.
    val imageDocumentArgs = documentState.arguments
    AndroidFragment<O2>(
        modifier = modifier,
        arguments = imageDocumentArgs,
        onUpdate = {
            it.apply {
                // Only the document, annotation and UI listeners are attached here, with no form
                // listener. This happens before the fragment is published to the state.
                a(manager.documentListener)
                a(manager.annotationListener)
                a(manager.uiListener)
            }
            documentState.documentConnection = it
            documentState.fragment = it
        },
    )
}

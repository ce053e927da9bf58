package com.pspdfkit.jetpack.compose.interactors

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.providers.DataProvider

/**
 * Creates a Document State instance for the current composition.
 * @param documentUri Uri containing a PDF document.
 * @param configuration Configuration of the loaded document.
 * @return Document State.
 */
@Composable
public fun rememberDocumentState(
    documentUri: Uri,
    configuration: PdfActivityConfiguration = PdfActivityConfiguration.Builder(LocalContext.current).build(),
): DocumentState {
    // The context is read here, in composition, because the saver and the state both need it and
    // LocalContext cannot be read inside the remember lambda.
    val context = LocalContext.current
    // rememberSaveable keys on the uri and the configuration, so a change to either discards the
    // saved state and builds a new one; the saver keeps the state across configuration changes and
    // process recreation.
    return rememberSaveable(documentUri, configuration, saver = getDocumentStateSaverWithUri(context)) {
        DocumentStateWithUri(context, documentUri, configuration)
    }
}

/**
 * Creates an image Document State instance for the current composition.
 * @param documentUri Uri containing an image document.
 * @param configuration Configuration of the loaded document.
 * @return Document State.
 */
@Composable
public fun rememberImageDocumentState(
    documentUri: Uri,
    configuration: PdfActivityConfiguration = PdfActivityConfiguration.Builder(LocalContext.current).build(),
): DocumentState {
    val context = LocalContext.current
    // Same keying as the PDF variant, but with the image saver, so an image state is always
    // restored as an image state.
    return rememberSaveable(documentUri, configuration, saver = getImageDocumentStateSaverWithUri(context)) {
        ImageDocumentStateWithUri(context, documentUri, configuration)
    }
}

/**
 * Creates a Document State instance for the current composition.
 * @param dataProvider Data provider for the PDF document.
 * @param configuration Configuration of the loaded document.
 * @return Document State.
 */
@Composable
public fun rememberDocumentState(
    dataProvider: DataProvider,
    configuration: PdfActivityConfiguration = PdfActivityConfiguration.Builder(LocalContext.current).build(),
): DocumentState {
    val context = LocalContext.current
    // Keyed on the data provider instance, so passing a new provider object on each recomposition
    // recreates the state every time.
    return rememberSaveable(dataProvider, configuration, saver = getDocumentStateSaverWithDataProvider(context)) {
        DocumentStateWithDataProvider(context, dataProvider, configuration)
    }
}

/**
 * Creates an image Document State instance for the current composition.
 * @param dataProvider Data provider for the image document.
 * @param configuration Configuration of the loaded document.
 * @return Document State.
 */
@Composable
public fun rememberImageDocumentState(
    dataProvider: DataProvider,
    configuration: PdfActivityConfiguration = PdfActivityConfiguration.Builder(LocalContext.current).build(),
): DocumentState {
    val context = LocalContext.current
    // The image variant pairs the data provider saver with ImageDocumentStateWithDataProvider; the
    // two must stay matched or restore yields the wrong type.
    return rememberSaveable(dataProvider, configuration, saver = getImageDocumentStateSaverWithDataProvider(context)) {
        ImageDocumentStateWithDataProvider(context, dataProvider, configuration)
    }
}

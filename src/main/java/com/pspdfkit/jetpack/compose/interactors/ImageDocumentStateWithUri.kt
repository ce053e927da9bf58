/*
 * Builds a document state for one image opened from a URI: getArguments puts it in a Bundle as a
 * single image descriptor alongside the configuration, and getTitle passes the URI's file from
 * ViewUtils2.toFile to m_2.n.
 */
package com.pspdfkit.jetpack.compose.interactors

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.ui.DocumentDescriptor
import com.jalvinor.books.viewer.reader.ViewUtils2
import kotlin.io.m_2

class ImageDocumentStateWithUri(
    context: Context,
    val documentUri: Uri,
    configuration: PdfActivityConfiguration,
) : DocumentState(
    context,
    configuration
) {

    override fun getArguments(): Bundle = Bundle().apply {
        // The descriptor list always holds exactly one entry.
        putParcelableArrayList(
            "Nutri.DocumentDescriptors",
            arrayListOf(DocumentDescriptor.imageDocumentFromUri(documentUri))
        )
        putParcelable("Nutri.Configuration", configuration)
    }

    override fun getTitle(): String {
        // Any exception from either call yields an empty title.
        return try {
            val file = ViewUtils2.toFile(documentUri)
            m_2.n(file)
        } catch (e: Exception) {
            ""
        }
    }
}

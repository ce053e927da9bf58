/*
 * Holds a document given by a Uri. The title is the file name without its extension, and
 * getArguments wraps the Uri in a single document descriptor and stores it with the configuration
 * in a Bundle.
 */
package com.pspdfkit.jetpack.compose.interactors

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.ui.DocumentDescriptor
import com.jalvinor.books.viewer.reader.ViewUtils2

/**
 * Object to hold the state of PDF in Jetpack Compose.
 */
public class DocumentStateWithUri(context: Context, public val documentUri: Uri, configuration: PdfActivityConfiguration) : DocumentState(context, configuration) {

    override fun getTitle(): String? {
        // Any Exception from turning the Uri into a file is caught and gives an empty title, never
        // null.
        return try {
            val file = ViewUtils2.toFile(documentUri)
            file.nameWithoutExtension
        } catch (e: Exception) {
            ""
        }
    }

    override fun getArguments(): Bundle {
        return Bundle().also { bundle ->
            ArrayList<DocumentDescriptor>().apply {
                add(DocumentDescriptor.fromUris(listOf(documentUri), emptyList(), emptyList()))
            }.let { documentDescriptors ->
                bundle.putParcelableArrayList("Nutri.DocumentDescriptors", documentDescriptors)
            }
            bundle.putParcelable("Nutri.Configuration", configuration)
        }
    }
}

/*
 * Supplies viewer launch arguments for a document read through a DataProvider. The title comes
 * straight from the provider, and getArguments puts a one-element list of document descriptors and
 * the configuration into a Bundle under fixed keys.
 */
package com.pspdfkit.jetpack.compose.interactors

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.exceptions.NutrientException
import com.pspdfkit.ui.DocumentDescriptor

public class DocumentStateWithDataProvider(context: Context, public val dataProvider: DataProvider, configuration: PdfActivityConfiguration) : DocumentState(context, configuration) {

    override fun getTitle(): String? {
        return dataProvider.title
    }

    override fun getArguments(): Bundle {
        return Bundle().also { bundle ->
            ArrayList<DocumentDescriptor>().apply {
                // The check runs on each getArguments call, not at construction, so a provider
                // that is not Parcelable only fails when the arguments are built.
                if (dataProvider !is Parcelable) {
                    throw NutrientException("The DataProvider must implement Parcelable when used with the PdfActivity.")
                }
                add(DocumentDescriptor.fromDataProviders(listOf(dataProvider), emptyList(), emptyList()))
            }.let { documentDescriptors ->
                bundle.putParcelableArrayList("Nutri.DocumentDescriptors", documentDescriptors)
            }
            bundle.putParcelable("Nutri.Configuration", configuration)
        }
    }
}

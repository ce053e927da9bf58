package com.jalvinor.books.viewer.main.download

import androidx.compose.runtime.m0_2
import autodispose2.autoDispose
import com.android.billingclient.api.a_2
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import consumers.SharedConsumer
import library.SingleProviderSource
import providers.SharedProvider
import kotlin.jvm.functions.Function0

class MetadataFetchAction(
    val items: Any,
    val metadata: Any,
    val tasks: ArrayList<BookDownloadTask>,
    val actionType: Int
) : Function0<Unit> {

    override fun invoke() {
        when (actionType) {
            INVOKE_WHEN_COMIC_QUALITY_ONBOARDING_VALUE_IS_EXIST -> {
                // items and metadata are two lists matched index by index; the caller has already
                // checked that they have the same size.
                val singleProvider = SharedProvider(8, items as List<*>, metadata as List<*>)
                io.reactivex.rxjava3.internal.operators.single.b_2(SingleProviderSource(singleProvider, 1), 0)
                    .autoDispose(DownloadManager.scopeProvider)
                    .subscribe(SharedConsumer(tasks, 27))
            }
            else -> {
                // The other branch expects a single book id plus its metadata and asks the server
                // for that book's unit ids.
                items as String
                metadata as BookApi.Metadata
                val bookIds = listOf(items)
                a_2.m(
                    LibraryApi.unitService.getUnitIds(LibraryApi.UnitIdsRequest(bookIds)),
                    "observeOn(...)"
                )
                    .autoDispose(DownloadManager.scopeProvider)
                    .subscribe(
                        BookResponseConsumerBridge(items, metadata, tasks),
                        m0_2(tasks)
                    )
            }
        }
    }

    companion object {
        const val INVOKE_WHEN_COMIC_QUALITY_ONBOARDING_VALUE_IS_EXIST = 0
    }
}

package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.api.DownloadApi
import io.reactivex.rxjava3.functions.Consumer

/**
 * On any error the collected items are reported and retried together.
 */
class ResultCollector(
    val items: ArrayList<DownloadApi.DrmMetadata>
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        DownloadManager.notifyErrorAndRetry(items)
    }

}

/*
 * Error consumer that, for any throwable, hands its task list to
 * DownloadManager.notifyErrorAndRetry.
 */
package com.jalvinor.books.viewer.main.download

import io.reactivex.rxjava3.functions.Consumer

class ResultCollector(
    val items: ArrayList<BookDownloadTask>
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        DownloadManager.notifyErrorAndRetry(items)
    }

}

/*
 * Builds per-id data file paths in the viewer cache directory. On first use of the object it also
 * creates that directory and starts the orphan cleaner on BookDelegation events.
 */
package com.jalvinor.books.viewer.reader

import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.BookDelegation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

object ReaderCacheFiles {

    private val cacheDirectory: File by lazy {
        ViewerUtils.getInstance().cacheDir
    }

    init {
        CoroutineScope(Dispatchers.Default).launch {
            cacheDirectory.mkdirs()
        }

        // The UNBOUND scope keeps this subscription for the life of the process, and the consumer
        // runs on the io scheduler.
        RxBus.observe(0,6, BookDelegation::class.java)
            .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe(ReadingEventConsumer.orphanCleaner)
    }

    /**
     * For id "42" this gives the file "42_v2.dat" in the cache directory.
     */
    fun getDataFile(id: String): File {
        return File(cacheDirectory, "${id}_v2.dat")
    }
}

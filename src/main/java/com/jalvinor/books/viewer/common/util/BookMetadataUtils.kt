/*
 * Extensions that fill a Book from server metadata and a library item. applyLibraryItem runs
 * applyMetadata first, then adds purchase, expiry and rental data. Last, it may replace the
 * quality and file size taken from metadata with those of a running streaming download or of the
 * stored book. Bad data is reported to Crashlytics, and some fields get fallback values.
 */
package com.jalvinor.books.viewer.common.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.download.DownloadTask
import com.jalvinor.books.viewer.main.download.StreamingDownloadTask
import app.library.LibraryRepository
import java.util.Date
import java.util.Locale

fun Book.applyMetadata(metadata: BookApi.Metadata) {
    try {
        bookId = metadata.bookId
        title = metadata.title.main
        subtitle = metadata.title.sub
        titlePrefix = metadata.title.prefix
        author = metadata.authorString
        // Only the first category is used; with no categories, categoryName and genre keep their
        // old values.
        metadata.categories.firstOrNull()?.let {
            categoryName = it.name
            genre = it.subGenre
        }
        // Quality must be set before the file size, which depends on it; only non-webtoon comics
        // use the stored preference.
        comicQuality = if (metadata.file.isComic && metadata.file.format != "webtoon")
            AppPreferences.comicQuality ?: "recommended" else "recommended"
        fileSizeInBytes = metadata.getFileSize(comicQuality)
        format = when {
            metadata.file.isComic && metadata.file.format == "bom" -> "comic"
            // An empty format is reported and stored as "unknown" rather than left blank.
            metadata.file.format.isEmpty() -> {
                FirebaseCrashlytics.getInstance()
                    .recordException(IllegalArgumentException("format is empty for bookId ${metadata.bookId}"))
                "unknown"
            }
            else -> metadata.file.format
        }
        metadata.series?.let { series ->
            countUnit = series.property.unit ?: run {
                FirebaseCrashlytics.getInstance()
                    .recordException(NullPointerException("series.property.unit was null for bookId=${metadata.bookId}"))
                "권"
            }
        }
        isUseSeries = metadata.categories.any { category -> category.isSeriesCategory }
        isSerial = metadata.series?.property?.isSerial ?: false
        seriesId = metadata.series?.id
        publishDate = metadata.publish?.ridibooksPublish
        isAdultsOnly = metadata.property.isAdultsOnly
        isWaitForFreeAvailable = metadata.property.isWaitForFreeAvailable
        pageCount = metadata.file.pageCount ?: 0
        characterCount = metadata.file.characterCount ?: 0
        serialThumbnailUrlString = metadata.serialThumbnail?.xxlarge
        // Free when either the buy price or the rent price is exactly 0; missing price info counts
        // as not free.
        isFree = (
            metadata.priceInfo?.buy
                ?.let { it.price == 0 }
                ?: false
            ) ||
        (
            metadata.priceInfo
                ?.rent
                ?.let { it.price == 0 }
                ?: false
            )
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().apply {
            log("Book metadata error for bookId=${metadata.bookId}")
            recordException(e)
        }
        // The exception is rethrown after logging, so the caller sees the failure even though some
        // fields may already be set.
        throw e
    }
}

fun Book.applyLibraryItem(metadata: BookApi.Metadata, item: LibraryApi.MainItems.Item, expiryBasis: Date) {
    applyMetadata(metadata)

    purchaseDate = item.purchaseDate
    // Expiry is checked first, so an expired item with no purchase date is "expired"; a null
    // expireDate never counts as expired.
    invalidatedType = when {
        item.expireDate?.let { it < expiryBasis } == true -> "expired"
        purchaseDate == null -> "deleted"
        else -> null
    }

    expDate = item.expireDate
    rentDays = item.rentDays
    remainTime = item.remainTime
    // Locale.ENGLISH keeps the lowercasing independent of the device locale.
    isMarkedAsNewFromServer = item.downloadStatus?.lowercase(Locale.ENGLISH) == "new"
    serviceType = item.serviceType

    // When a task exists, the repository branch is skipped whatever the task's state, because let
    // then returns Unit. The stored book's values are used only when there is no task.
    DownloadManager.getTask(bookId)
        ?.let { existingTask ->
            if (existingTask is StreamingDownloadTask &&
                (
                    existingTask.isDownloading() || existingTask.isWaiting() ||
                        existingTask.currentState() == DownloadTask.State.STOPPED
                    )
            ) {
                val comicQuality = existingTask.comicQuality
                this.comicQuality = comicQuality
                fileSizeInBytes = metadata.getFileSize(comicQuality)
            }
        }
        ?: run {
            // The repository is closed after the read; if the book isn't stored, the metadata
            // values stay.
            LibraryRepository.getInstance().use { repository ->
                repository.getBook(bookId)?.let {
                    comicQuality = it.comicQuality
                    fileSizeInBytes = it.fileSizeInBytes
                }
            }
        }
}

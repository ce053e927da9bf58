/*
 * Holds the display snapshot for one purchased-book row. Title, author, size and service type are
 * copied from the Book at construction, with a bundle's title taking precedence when bookUnit is
 * given, next to the status flags passed in. Equality, hashing and toString cover the same nine
 * properties and never the Book itself, so items built from different books with identical values
 * compare equal.
 */
package com.jalvinor.books.viewer.main.view.library.book

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import app.viewer.download.DownloadState

class LibraryPurchasedBookViewItem(
                                            book: Book,
                                            bookUnit: BookUnit?,
                                            val isInvalidated: Boolean,
                                            val remainTimeString: String?,
                                            val isExpired: Boolean,
                                            val isDownloaded: Boolean,
                                            val downloadState: DownloadState?
) : LibraryBookViewItem() {
    val title: String = bookUnit?.title ?: book.title
    val author: String = book.author
    val fileSizeInBytes: Long = book.fileSizeInBytes
    val serviceType: String = book.serviceType

    /** The same as [isInvalidated], under the name the grid rows read. */
    val isMarkedAsInvalidated: Boolean
        get() = isInvalidated

    /**
     * Identity short-circuits first. Each property is then compared in turn, and the first
     * mismatch returns false. downloadState is compared with its own equals, and null matches only
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LibraryPurchasedBookViewItem) return false
        if (title != other.title) return false
        if (author != other.author) return false
        if (fileSizeInBytes != other.fileSizeInBytes) return false
        if (isInvalidated != other.isInvalidated) return false
        if (serviceType != other.serviceType) return false
        if (remainTimeString != other.remainTimeString) return false
        if (isExpired != other.isExpired) return false
        if (isDownloaded != other.isDownloaded) return false
        if (downloadState != other.downloadState) return false

        return true
    }

    /**
     * Combines the same nine properties as equals, in the same order, with the usual multiplier of
     * 31. A null remainTimeString or downloadState counts as 0, so items that are equal always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + fileSizeInBytes.hashCode()
        result = 31 * result + isInvalidated.hashCode()
        result = 31 * result + serviceType.hashCode()
        result = 31 * result + (remainTimeString?.hashCode() ?: 0)
        result = 31 * result + isExpired.hashCode()
        result = 31 * result + isDownloaded.hashCode()
        result = 31 * result + (downloadState?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints exactly the properties that equals compares, in the same order.
     */
    override fun toString(): String {
        return "LibraryPurchasedBookViewItem(" +
                "title=$title, " +
                "author=$author, " +
                "fileSizeInBytes=$fileSizeInBytes, " +
                "isInvalidated=$isInvalidated, " +
                "serviceType=$serviceType, " +
                "remainTimeString=$remainTimeString, " +
                "isExpired=$isExpired, " +
                "isDownloaded=$isDownloaded, " +
                "downloadState=$downloadState" +
                ")"
    }
}

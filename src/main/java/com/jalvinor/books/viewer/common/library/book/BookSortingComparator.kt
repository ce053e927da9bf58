package com.jalvinor.books.viewer.common.library.book

import com.jalvinor.books.viewer.common.library.models.Book

/**
 * Orders books by the chosen [Order]. With [isGroupedPerSeries], books that tie on the order keep
 * their series together, by volume.
 */
class BookSortingComparator(private val order: Order, private val isGroupedPerSeries: Boolean = false) : Comparator<Book> {

    enum class Order {
        PURCHASE_DATE,
        DOWNLOAD_DATE,
        EXPIRE_DATE,
        TITLE,
        AUTHOR,
        UNIT_ORDER_ASC,
        UNIT_ORDER_DESC,
    }

    override fun compare(a: Book, b: Book): Int {
        val byOrder = when (order) {
            // newest first
            Order.PURCHASE_DATE -> compareValues(b.purchaseDate, a.purchaseDate)
            Order.DOWNLOAD_DATE -> compareValues(b.downloadedDate, a.downloadedDate)
            // soonest first, books without an expiry last
            Order.EXPIRE_DATE -> compareValuesBy(a, b, { it.expDate == null }, { it.expDate })
            Order.TITLE -> a.title.compareTo(b.title)
            Order.AUTHOR -> a.author.compareTo(b.author)
            Order.UNIT_ORDER_ASC -> a.seriesVolume.compareTo(b.seriesVolume)
            Order.UNIT_ORDER_DESC -> b.seriesVolume.compareTo(a.seriesVolume)
        }
        if (byOrder != 0) return byOrder
        if (isGroupedPerSeries) {
            val bySeries = compareValuesBy(a, b, { it.seriesId }, { it.seriesVolume })
            if (bySeries != 0) return bySeries
        }
        return compareValuesBy(a, b, { it.title }, { it.bookId })
    }
}

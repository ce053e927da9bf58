/*
 * Builds a Book from a book's metadata and its library items, judging expiry against the server
 * date that ServerDateCapture stored in the shared ref earlier in the chain.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.applyMetadata
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function as h_2
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class BookBuilder(private val serverDateRef: Ref.ObjectRef<Date?>) : h_2<Pair<BookApi.Metadata, List<LibraryApi.Items.Item>>, Maybe<Book>> {
	override fun apply(metadataAndItems: Pair<BookApi.Metadata, List<LibraryApi.Items.Item>>): Maybe<Book> {
		val (metadata, items) = metadataAndItems
		return Maybe.just(Book().apply {
			// find { true } takes the first item, or null for an empty list, in which case only
			// the metadata is applied.
			val item = items.find { true }
			if (item != null) {
				// The !! fails unless the server date was stored before this runs.
				val serverDate = serverDateRef.element!!
				applyMetadata(metadata)
				purchaseDate = if (item.isDeleted) null else item.purchaseDate
				// Expiry wins over deletion: a deleted item whose expireDate is already past
				// reports "expired".
				invalidatedType = when {
					item.expireDate != null && item.expireDate < serverDate -> "expired"
					purchaseDate == null -> "deleted"
					else -> null
				}
				expDate = item.expireDate
				rentDays = item.rentDays
				remainTime = item.remainTime
				isMarkedAsNewFromServer = item.downloadStatus?.lowercase(Locale.ENGLISH)?.let {
					it == "new"
				} ?: false
				serviceType = item.serviceType
			} else {
				applyMetadata(metadata)
			}
		})
	}
}

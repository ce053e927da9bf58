/*
 * Stores the response's server date in the shared ref for BookBuilder to read later, and passes on
 * just the items.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.LibraryApi
import io.reactivex.rxjava3.functions.Function as h_2
import java.util.Date
import kotlin.jvm.internal.Ref

class ServerDateCapture(private val serverDateRef: Ref.ObjectRef<Date?>) : h_2<LibraryApi.Items, List<LibraryApi.Items.Item>> {
	override fun apply(items: LibraryApi.Items): List<LibraryApi.Items.Item> {
		serverDateRef.element = items.serverInfo.serverDate
		return items.items
	}
}

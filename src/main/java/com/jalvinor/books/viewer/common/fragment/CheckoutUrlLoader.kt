/*
 * Builds the checkout page URL for a book from its fetched metadata and loads it into the
 * fragment's WebView, choosing which order type the page opens on.
 */
package com.jalvinor.books.viewer.common.fragment

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.reader.DimensionUtils
import functions.ValueConsumer

class CheckoutUrlLoader(private val fragment: InAppCheckoutFragment,
                        private val attributionToolParams: String?) : ValueConsumer<BookApi.Metadata> {
    override fun accept(metadata: BookApi.Metadata) {
        val url = ViewerUrls.CHECKOUT_URL
        val bookId = fragment.bookId
        val lastOrderType = fragment.lastOrderType

        // The last order type wins only if the book still offers that price; otherwise rental is
        // preferred whenever a rent price exists. For example, last "purchase" with no buy price
        // but a rent price gives "rental".
        val orderType = when {
            lastOrderType == "rental" && metadata.priceInfo?.rent != null -> "rental"
            lastOrderType == "purchase" && metadata.priceInfo?.buy != null -> "purchase"
            metadata.priceInfo?.rent != null -> "rental"
            else -> "purchase"
        }

        // Rental is checked first, so a book that is free both to rent and to buy gets "rental".
        // With no zero price this stays null.
        val freeOrderType = when {
            metadata.priceInfo?.rent?.price == 0 -> "rental"
            metadata.priceInfo?.buy?.price == 0 -> "purchase"
            else -> null
        }

        val theme = fragment.theme

        val parameters = mapOf(
            "attribution_tool_params" to attributionToolParams,
            "book_ids" to bookId,
            "order_type" to orderType,
            "free_order_type" to freeOrderType,
            "in_app_theme" to theme,
            "book_open_on_purchase" to "true"
        )
        val uri = DimensionUtils.buildUri(url, parameters)
        with(fragment) { webView.loadUrl(uri.toString()) }
    }
}

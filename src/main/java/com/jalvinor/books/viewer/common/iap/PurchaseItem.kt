/*
 * Wraps a Purchase; its product ID is the first listed product, and first() throws on an empty
 * list.
 */
package com.jalvinor.books.viewer.common.iap

import com.android.billingclient.api.Purchase

class PurchaseItem(val purchase: Purchase) {
    fun getProductId(): String {
        return purchase.products.first()
    }
}

package com.jalvinor.books.viewer.common.iap

import com.android.billingclient.api.ProductDetails

/** A product the in-app purchase screen lists, with the store's details of it. */
interface IapProduct {
    val productDetails: ProductDetails
}

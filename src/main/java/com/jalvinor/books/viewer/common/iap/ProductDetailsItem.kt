package com.jalvinor.books.viewer.common.iap

import com.android.billingclient.api.ProductDetails

/**
 * @property productDetails StoreLegacyApi를 통해 들어온 결과로부터 productId를 얻어 생성됩니다.
 */
class ProductDetailsItem(override val productDetails: ProductDetails) : IapProduct

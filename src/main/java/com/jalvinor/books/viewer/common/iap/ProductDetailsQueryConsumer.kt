package com.jalvinor.books.viewer.common.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.common.viewModel.ViewModelCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.helper.AppLogger
import functions.ValueConsumer

/**
 * 서버로부터 받은 상품 목록에 대해 details를 요청
 */
class ProductDetailsQueryConsumer(val manager: IapManager, val viewModel: ViewModelCallback) : ValueConsumer<Any?> {
    /**
     * One in-app product query is built per id from the server list; the count is unchanged, so 3
     * ids make 3 query entries.
     */
    override fun accept(value: Any?) {
        val products = (value as StoreLegacyApi.Products).ids.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }
        // The product list is passed to the callback as well, so the response can be compared with
        // what was requested.
        manager.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { billingResult, productDetailsList ->
            AppLogger.logDebug(IapManager::class.java, "queryProductDetailsAsync: ${billingResult.responseCode}, ${billingResult.debugMessage}")
            // Any code but OK answers with an empty list, so the view model always hears back.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val found: List<IapProduct> = productDetailsList.map { ProductDetailsItem(it) }
                // A size mismatch is only reported; the products found are still shown.
                if (found.size != products.size) {
                    FirebaseCrashlytics.getInstance().recordException(IapMissingProductsException(products.size, found.size))
                }
                // Sorted by the formatted price text (a missing one-time offer as "null").
                viewModel.invoke(found.sortedBy { it.productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: "null" })
            } else {
                FirebaseCrashlytics.getInstance().recordException(IapNotFoundProductsException())
                viewModel.invoke(emptyList<IapProduct>())
            }
        }
    }
}

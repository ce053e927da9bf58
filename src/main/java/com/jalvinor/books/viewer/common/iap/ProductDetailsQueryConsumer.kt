package com.jalvinor.books.viewer.common.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.common.viewModel.ViewModelCallback
import app.dispatch2.DispatchingCallback
import functions.ValueConsumer

/**
 * 서버로부터 받은 상품 목록에 대해 details를 요청
 */
class ProductDetailsQueryConsumer(val manager: IapManager, val viewModel: ViewModelCallback) : ValueConsumer {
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
        manager.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), DispatchingCallback(23, products, viewModel))
    }
}

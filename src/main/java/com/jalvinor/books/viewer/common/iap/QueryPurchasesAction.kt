/*
 * A callback for ensureConnect that asks the billing client for the user's owned one-time (INAPP)
 * purchases and passes the answer to PurchasesResponseHandler for verifying and consuming.
 */
package com.jalvinor.books.viewer.common.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams

/**
 * 현재 유저의 구매 완료 목록을 요청
 */
class QueryPurchasesAction(val manager: IapManager) : (Boolean, BillingResultWrapper) -> Unit {
    override fun invoke(p1: Boolean, p2: BillingResultWrapper) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        manager.billingClient.queryPurchasesAsync(params, PurchasesResponseHandler(manager))
    }
}

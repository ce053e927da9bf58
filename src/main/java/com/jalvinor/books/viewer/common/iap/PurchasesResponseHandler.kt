/*
 * Answers a purchases query by sending every returned purchase through
 * IapManager.verifyPurchaseList on an IO coroutine, since that call blocks on server checks. The
 * list goes on whatever the response code; an empty one verifies nothing.
 */
package com.jalvinor.books.viewer.common.iap

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.support.AppUtils

/**
 * query purchases 응답을 처리
 */
class PurchasesResponseHandler(val manager: IapManager) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: MutableList<Purchase>) {
        val result = BillingResultWrapper(billingResult)
        AppUtils.logDebug("queryPurchasesAsync: ${result.describeResponseCode()}, ${result.debugMessage}, ${list.size}")
        CoroutineScope(Dispatchers.IO).launch {
            manager.verifyPurchaseList(list)
        }
    }
}

package com.jalvinor.books.viewer.common.iap

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.viewModel.IapViewModel
import app.support.AppUtils

/**
 * Launches the purchase of [item] (an IapProduct) once the billing connection of [manager] is
 * ready; [extra] is the Activity hosting the purchase screen. Kind 0 is the only kind.
 */
class IapResultCallback(val item: Any?, val kind: Int, val manager: Any?, val extra: Any?) : (Any, Any?) -> Unit {
    override fun invoke(p1: Any, p2: Any?) {
        when (kind) {
            0 -> {
                // For kind 0, p1 is the readiness flag and p2 the connection result that
                // ensureConnect passes in.
                val ready = p1 as Boolean
                val billingResult = p2 as BillingResultWrapper
                val manager = manager as IapManager

                if (ready) {
                    // is ready
                    val productDetails = (item as IapProduct).productDetails
                    // Exactly one product goes into each billing flow.
                    val productDetailsParamsList = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    )
                    val flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(false)
                        .build()
                    // For kind 0, extra must be the Activity that hosts the purchase screen.
                    val result = BillingResultWrapper(manager.billingClient.launchBillingFlow(extra as Activity, flowParams))
                    AppUtils.logDebug("launchBillingFlow: ${productDetails.productId}, ${result.describeResponseCode()}, ${result.debugMessage}")
                    // A failed launch is reported with isCanceled false, so it is not treated as a
                    // user cancel.
                    if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        // launch fail
                        AppUtils.reportException(IapLaunchException())
                        manager.viewModel?.onPurchaseResult(result, isCanceled = false)
                    } else {
                        // launch done
                        manager.selectedProductId = productDetails.productId
                        manager.viewModel?.let {
                            // The screen stays dimmed until onPurchasesUpdated clears it on cancel
                            // or the view model handles the result.
                            it.viewModel.showDimmedBlocking.value = IapViewModel.Blocking.DIMMED
                            RxBus.post(AnalyticsEvents.LogBeginMoneyCheckout(productDetails.productId))
                        }
                    }
                } else {
                    // is not ready
                    manager.viewModel?.onPurchaseResult(billingResult, isCanceled = false)
                }
            }

            // Only the purchase launch (kind 0) is left here: the other kind of the merged
            // callback saves a reader annotation and belongs with the reader's code.
            else -> throw IllegalArgumentException("IapResultCallback kind $kind")
        }
    }
}

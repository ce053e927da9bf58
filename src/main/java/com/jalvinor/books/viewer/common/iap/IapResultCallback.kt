package com.jalvinor.books.viewer.common.iap

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.viewModel.IapViewModel
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import annotation.AnnotationComparable
import app.support.AppUtils
import kotlin.jvm.internal.Ref
import billing.BillingResultWrapperFactory
import java.util.Date

/**
 * The meaning of item, manager and extra depends on kind: kind 0 launches a purchase, any other
 * kind saves an annotation.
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
                    val productDetails = (item as IapProduct<*>).productDetails as ProductDetails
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
                    val result = BillingResultWrapperFactory.wrap(manager.billingClient.launchBillingFlow(extra as Activity, flowParams))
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

            else -> {
                // For other kinds, p2 is the annotation to save and item is its memo, which may be
                // null.
                val annotation = p2 as Annotation
                annotation.memo = item as String?
                annotation.createdAt = Date()
                // The annotation is marked for sync so the saved change is sent again later.
                annotation.syncRequired = true
                // The saved copy is handed back to the caller through the ObjectRef held in
                // manager.
                val created = (extra as AnnotationComparable).save(annotation)
                (manager as Ref.ObjectRef<Any?>).element = created
            }
        }
    }
}

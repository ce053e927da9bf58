/*
 * Drives Play Billing purchases of one-time products for the purchase screen. One BillingClient,
 * built with this object as its purchase listener, is connected on demand by ensureConnect, whose
 * callback then launches a purchase or queries owned ones. Successful purchase updates go to
 * verifyPurchaseList on an IO coroutine, which has the server verify each purchase and then
 * consumes it. Results and failures go to the IapEventHandler in viewModel, and consumed items are
 * also kept in purchases and emitted on purchaseSubject. selectedProductId, set once a flow
 * launches, lets a failed update tell whether the chosen product was left out.
 */
package com.jalvinor.books.viewer.common.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.viewModel.IapEventHandler
import com.jalvinor.books.viewer.common.viewModel.IapViewModel
import com.jalvinor.books.viewer.common.viewModel.MessageEvent
import com.jalvinor.books.viewer.common.viewModel.ViewModelCallback
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.ConsumeParams
import com.jalvinor.books.viewer.api.StoreLegacyApi
import io.reactivex.rxjava3.subjects.CompletableSubject
import app.support.AppUtils
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class IapManager : PurchasesUpdatedListener {
    /**
     * Built once per manager with pending one-time purchases enabled; as this manager is its
     * listener, every purchase update arrives in onPurchasesUpdated.
     */
    val billingClient: BillingClient = BillingClient.newBuilder(RidibooksApp.instance)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * Receives purchase results and failures; each call through it here is null-safe, so with null
     * they are simply dropped.
     */
    var viewModel: IapEventHandler? = null

    /** The purchase listener (the same as [viewModel]). */
    var listener: IapEventHandler?
        get() = viewModel
        set(value) {
            viewModel = value
        }

    /** Completes when the purchase screen goes away; requests scoped to it stop then. */
    val lifecycleSubject: CompletableSubject = CompletableSubject.create()
    /**
     * Emits each successfully consumed purchase as a one-item list, from the consumeAsync
     * callback.
     */
    val purchaseSubject: PublishSubject<List<PurchaseItem>> = PublishSubject.create()
    /**
     * Set after a billing flow launches; onPurchasesUpdated checks whether a failed update's
     * purchases include it.
     */
    var selectedProductId: String? = null
    /**
     * Each purchase consumed through verifyPurchaseList is appended; nothing in this class removes
     * entries.
     */
    val purchases = mutableListOf<PurchaseItem>()

    /**
     * Calls back with (ready, result): false with a built BILLING_UNAVAILABLE result when Play
     * services are missing, true at once when the client is already ready, otherwise the outcome
     * of startConnection once setup finishes.
     */
    fun ensureConnect(callback: (Boolean, BillingResultWrapper) -> Unit) {
        AppUtils.logDebug("ensureConnect: Available checking...")

        val app = RidibooksApp.instance
        // Checked first, so the client is not asked to connect without Play services; the user
        // gets a message event and the callback sees BILLING_UNAVAILABLE.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app) != ConnectionResult.SUCCESS) {
            AppUtils.reportException(IapBillingUnavailable())
            viewModel?.viewModel?.let {
                it.messageEvent.value = MessageEvent("Play Service\uc5d0 \uc5f0\uacb0\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.")
            }
            val state = BillingResultWrapper(
                BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                    .setDebugMessage("Billing unavailable.")
                    .build()
            )
            callback.invoke(false, state)
            return
        }
        val billingClient = this.billingClient
        if (billingClient.isReady) {
            AppUtils.logDebug("ensureConnect: Already connected.")
            val state = BillingResultWrapper(
                BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.OK)
                    .setDebugMessage("Already connected.")
                    .build()
            )
            callback.invoke(true, state)
        } else {
            // The callback runs later, from the listener, not before ensureConnect returns.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val state = BillingResultWrapper(billingResult)
                    AppUtils.logDebug("onBillingSetupFinished: ${state.describeResponseCode()}, ${state.debugMessage}")
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        AppUtils.reportException(IapBillingSetupError(billingResult.responseCode))
                    }
                    // Ready is true only for OK; any other setup code is reported as
                    // IapBillingSetupError and passed on unchanged.
                    callback.invoke(billingResult.responseCode == BillingClient.BillingResponseCode.OK, state)
                }

                // A lost connection is set up again by the next ensureConnect.
                override fun onBillingServiceDisconnected() {
                    AppUtils.logDebug("onBillingServiceDisconnected")
                }
            })
        }
    }

    /**
     * Three outcomes: a success with a purchase list goes to verification, a user cancel only
     * clears the dimmed blocking, and anything else is reported and handed to the listener
     * together with whether the selected product is missing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val result = BillingResultWrapper(billingResult)
        AppUtils.logDebug("onPurchasesUpdated: ${result.describeResponseCode()}, ${result.debugMessage}, $list")
        if (result.billingResult.responseCode == 0 && list != null) {
            // verifyPurchaseList blocks on network calls, so it runs on IO rather than on the
            // listener's thread.
            CoroutineScope(Dispatchers.IO).launch {
                verifyPurchaseList(list)
            }
            return
        }
        // Example: with selectedProductId "a", a list holding only product "b" gives true; a list
        // holding "a", or a null list, gives false.
        val isCanceled = when (result.billingResult.responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                viewModel?.viewModel?.showDimmedBlocking?.value = IapViewModel.Blocking.NONE
                return
            }

            else -> list?.none { purchase ->
                purchase.products.contains(selectedProductId)
            } ?: false
        }
        AppUtils.reportException(IapPurchaseException())
        // A null list reaches the listener as an empty one.
        viewModel?.onPurchaseResult(result, isCanceled, list?.map(::PurchaseItem) ?: listOf())
    }

    /**
     * Has the server check each bought purchase and then consumes it, so the product can be
     * bought again; the listener hears how it went. Blocks: call it off the main thread.
     */
    fun verifyPurchaseList(list: List<Purchase>) {
        // Each purchase is handled on its own; a failure is reported and the loop goes on with the
        // next one.
        for (purchase in list) {
            val item = PurchaseItem(purchase)
            // A pending purchase (e.g. paid in cash later) is checked when it completes.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                // Non-purchased states are reported with the first flag true, unlike the verify
                // and consume failures below.
                viewModel?.showPurchaseFailure(true, Reason.VERIFY_FAIL)
                continue
            }
            // The receipt holds package name, first product ID and purchase token, plus the
            // signature; the two other fields are left null.
            val request = StoreLegacyApi.Purchase(
                StoreLegacyApi.Receipt(
                    StoreLegacyApi.ReceiptData(purchase.packageName, item.getProductId(), purchase.purchaseToken),
                    purchase.signature
                ),
                null,
                null
            )
            // blockingAwait holds this thread until the server answers; runCatching turns any
            // error into a failure result, so one bad receipt does not end the loop.
            val verified = runCatching { StoreLegacyApi.iapService.verifyPurchase(request).blockingAwait() }
            if (verified.isFailure) {
                AppUtils.reportException(IapVerifyException(verified.exceptionOrNull()!!))
                viewModel?.showPurchaseFailure(false, Reason.VERIFY_FAIL)
                continue
            }
            // Consumption starts only after the server accepted the receipt.
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // The loop does not wait for consumeAsync, so results for several purchases may arrive
            // in any order after this method returns.
            billingClient.consumeAsync(consumeParams) { consumeResult, _ ->
                val result = BillingResultWrapper(consumeResult)
                AppUtils.logDebug("consumeAsync: ${result.describeResponseCode()}, ${result.debugMessage}")
                if (consumeResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // On success the item is recorded, emitted and reported as not canceled, in
                    // that order.
                    purchases.add(item)
                    purchaseSubject.onNext(listOf(item))
                    viewModel?.onPurchaseResult(result, false, listOf(item))
                } else {
                    AppUtils.reportException(IapConsumeException())
                    viewModel?.showPurchaseFailure(false, Reason.CONSUME_FAIL)
                }
            }
        }
    }

    companion object {
        /** Answers [viewModel] with no products: the fallback when billing or the product request failed. */
        fun fetchProducts(viewModel: ViewModelCallback, productIds: List<String>): Job {
            // On Main, as the view model updates its views directly.
            return CoroutineScope(Dispatchers.Main).launch {
                viewModel.invoke(emptyList<IapProduct>())
            }
        }
    }
}

package com.jalvinor.books.viewer.common.viewModel

import com.android.billingclient.api.BillingClient
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.iap.BillingResultWrapper
import com.jalvinor.books.viewer.common.iap.PurchaseItem
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.iap.Reason

class IapEventHandler(val viewModel: IapViewModel) {

    /**
     * A purchase flow ended: with an OK result and [purchases] it went through (the wallet is
     * reloaded and the screen says so); a cancel just lifts the blocking; any other result tells
     * the user it failed.
     */
    fun onPurchaseResult(
        result: BillingResultWrapper,
        isCanceled: Boolean,
        purchases: List<PurchaseItem> = emptyList()
    ) {
        viewModel.fetchWallet()
        viewModel.blockingState.postValue(IapViewModel.Blocking.NONE)
        when {
            result.billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases.isNotEmpty() -> {
                purchases.forEach { RxBus.post(AnalyticsEvents.LogEarnMoney(it.getProductId())) }
                viewModel.messageEvents.postValue(ErrorState())
            }
            isCanceled -> Unit
            else -> viewModel.messageEvents.postValue(
                MessageEvent("결제를 완료하지 못했습니다. (${result.describeResponseCode()})")
            )
        }
    }

    fun showPurchaseFailure(
        isPending: Boolean,
        reason: Reason
    ) {
        // Pending purchases show nothing; finished ones tell the user payment succeeded but
        // crediting is delayed, and the prefix names the step that failed.
        if (!isPending) {
            val prefix = when (reason) {
                Reason.VERIFY_FAIL -> "결제가"
                Reason.CONSUME_FAIL -> "캐시 충전이"
            }
            viewModel.messageEvents.postValue(
                MessageEvent(
                    prefix + " 완료되었으나, 반영하는 데에 시간이 소요됩니다.\n" +
                            "잠시 후 다시 확인해주시기 바랍니다."
                )
            )
        }
    }
}

package com.jalvinor.books.viewer.common.viewModel

import com.jalvinor.books.viewer.common.iap.BillingResultWrapper
import com.jalvinor.books.viewer.common.iap.Reason

class IapEventHandler(val viewModel: IapViewModel) {

    fun onPurchaseResult(
        result: BillingResultWrapper,
        isPending: Boolean
    ) {
        // The wallet is refetched even for pending purchases; only finished ones lift the blocking
        // overlay.
        viewModel.fetchWallet()
        if (!isPending) {
            viewModel.blockingState.k(IapViewModel.Blocking.NONE)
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
            viewModel.messageEvents.k(
                MessageEvent(
                    prefix + " 완료되었으나, 반영하는 데에 시간이 소요됩니다.\n" +
                            "잠시 후 다시 확인해주시기 바랍니다."
                )
            )
        }
    }
}

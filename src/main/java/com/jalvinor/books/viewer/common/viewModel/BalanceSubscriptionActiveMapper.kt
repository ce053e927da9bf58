/*
 * Maps a balance-based subscription to a single Boolean that is true while canceledAt is null,
 * meaning it has not been canceled.
 */
package com.jalvinor.books.viewer.common.viewModel

import com.jalvinor.books.viewer.api.StoreLegacyApi
import io.reactivex.rxjava3.core.Maybe as k_2
import io.reactivex.rxjava3.functions.Function

object BalanceSubscriptionActiveMapper : Function<StoreLegacyApi.BalanceBasedSubscription, k_2<Boolean>> {
    override fun apply(t: StoreLegacyApi.BalanceBasedSubscription): k_2<Boolean> {
        return k_2.just(t.canceledAt == null)
    }
}

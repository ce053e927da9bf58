/*
 * Maps a period subscription response to a single Boolean that is true only when its subscription
 * field is present.
 */
package com.jalvinor.books.viewer.common.viewModel

import com.jalvinor.books.viewer.api.StoreLegacyApi
import io.reactivex.rxjava3.core.Maybe as k_2
import io.reactivex.rxjava3.functions.Function

object PeriodSubscriptionActiveMapper : Function<StoreLegacyApi.PeriodSubscription, k_2<Boolean>> {
    override fun apply(t: StoreLegacyApi.PeriodSubscription): k_2<Boolean> {
        return k_2.just(t.subscription != null)
    }
}

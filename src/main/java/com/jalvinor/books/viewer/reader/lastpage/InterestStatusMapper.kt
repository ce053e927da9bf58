/*
 * Reduces the interest lookup to a GetInterestContents constant and always emits exactly one
 * value, so this source never makes the four-way zip in LastPageLoader complete empty.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.InterestContentsApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

class InterestStatusMapper :
    Function<InterestContentsApi.GetResponse, Maybe<InterestContentsApi.GetInterestContents>> {
    override fun apply(t: InterestContentsApi.GetResponse): Maybe<InterestContentsApi.GetInterestContents> {
        val userInterestBookByBook = t.data.userInterestBookByBook
        return userInterestBookByBook?.let {
            // A record with notifications on maps to SUBSCRIBED, otherwise NOT_SUBSCRIBED; no
            // record at all maps to EMPTY.
            if (it.isNotificationOn) Maybe.just(InterestContentsApi.GetInterestContents.SUBSCRIBED) else Maybe.just(
                InterestContentsApi.GetInterestContents.NOT_SUBSCRIBED
            )
        } ?: Maybe.just(InterestContentsApi.GetInterestContents.EMPTY)
    }
}

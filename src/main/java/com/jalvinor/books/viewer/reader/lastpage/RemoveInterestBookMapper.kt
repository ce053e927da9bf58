/*
 * Mirrors AddInterestBookMapper for removal: emits removeUserInterestBook when present, otherwise
 * ModifyInterestContents.EMPTY, so both interest edits yield one result type.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.InterestContentsApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

class RemoveInterestBookMapper: Function<InterestContentsApi.DeleteResponse, Maybe<InterestContentsApi.ModifyInterestContents>> {
    override fun apply(t: InterestContentsApi.DeleteResponse): Maybe<InterestContentsApi.ModifyInterestContents> {
        val removeResponse = t.data?.removeUserInterestBook
        return removeResponse?.let {
            Maybe.just(removeResponse)
        } ?: Maybe.just(InterestContentsApi.ModifyInterestContents.EMPTY)
    }
}

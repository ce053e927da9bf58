/*
 * Always emits exactly one value, never completes empty: the server's addUserInterestBook result
 * when data and that field are present, otherwise ModifyInterestContents.EMPTY.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.InterestContentsApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

class AddInterestBookMapper: Function<InterestContentsApi.AddResponse, Maybe<InterestContentsApi.ModifyInterestContents>> {
    override fun apply(t: InterestContentsApi.AddResponse): Maybe<InterestContentsApi.ModifyInterestContents> {
        val addResponse = t.data?.addUserInterestBook
        return addResponse?.let {
            Maybe.just(addResponse)
        } ?: Maybe.just(InterestContentsApi.ModifyInterestContents.EMPTY)
    }
}

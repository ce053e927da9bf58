/*
 * Identity mapper that wraps the user info response in a Maybe so it can be zipped with the book
 * request.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.AccountApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

object UserInfoMapper :
    Function<AccountApi.UserInfoResponse, Maybe<AccountApi.UserInfoResponse>> {
    override fun apply(t: AccountApi.UserInfoResponse): Maybe<AccountApi.UserInfoResponse> = Maybe.just(t)
}

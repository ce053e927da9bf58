/*
 * Zip combiner that joins the book and the user's info into the Pair that LastPageLoader reads as
 * first and second; it runs only once both requests emit.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.ResourceBookApi
import io.reactivex.rxjava3.functions.BiFunction

object BookUserInfoPairer :
    BiFunction<ResourceBookApi.ResourceBook, AccountApi.UserInfoResponse, Pair<ResourceBookApi.ResourceBook, AccountApi.UserInfoResponse>> {
    override fun apply(
        bookRsp: ResourceBookApi.ResourceBook,
        userInfoRsp: AccountApi.UserInfoResponse
    ) = Pair(bookRsp, userInfoRsp)
}

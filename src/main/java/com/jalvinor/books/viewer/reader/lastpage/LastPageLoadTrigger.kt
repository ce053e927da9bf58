package com.jalvinor.books.viewer.reader.lastpage

import autodispose2.AutoDispose
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.ResourceBookApi
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Starts a last-page load: the book's store entry and the user's info first, then the rest
 * (LastPageLoader).
 */
class LastPageLoadTrigger (
    private val state: LastPageInterest,
    private val observer: SingleEmitter<Boolean>,
) : Runnable {
    override fun run() {
        // This request has no error fallback: a failure ends the load with nothing new.
        val bookRequest = ResourceBookApi.resourceBookService.getBooks(
            state.booksQuery
        ).flatMapMaybe(BookExtractor)
        // A failed user-info call is replaced by a fallback so the zip still emits.
        val userInfoRequest = AccountApi.userService.getMe().onErrorReturn {
            AccountApi.UserInfoResponse(
                AccountApi.UserInfoResponse.Me("", "", 0, AccountApi.UserInfoResponse.Me.AdultVerification("NOT_VERIFIED", null))
            )
        }.flatMapMaybe(UserInfoMapper)
        Maybe.zip(bookRequest, userInfoRequest, BookUserInfoPairer)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(state.scopeProvider))
            .subscribe(
                LastPageLoader(state, observer),
                { observer.onSuccess(false) },
            )
    }
}

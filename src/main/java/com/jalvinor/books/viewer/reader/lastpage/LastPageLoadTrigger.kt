package com.jalvinor.books.viewer.reader.lastpage

import autodispose2.AutoDispose
import com.pspdfkit.ui.F_2
import com.reactnativecommunity.asyncstorage.next.c_2
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.ResourceBookApi
import com.jalvinor.books.viewer.reader.activity.ActionRunnable
import io.reactivex.rxjava3.core.A_2
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Consumer

/**
 * Starts a last-page load each time a storage entry arrives.
 */
class LastPageLoadTrigger (
    private val state: LastPageInterest,
    private val observer: A_2<Boolean>,
) : Consumer<c_2> {
    override fun accept(entry: c_2) {
        // This request has no error fallback, so a failure goes to ActionRunnable instead of the
        // loader.
        val bookRequest = ResourceBookApi.resourceBookService.getBooks(
            state.booksQuery
        ).flatMapMaybe(BookExtractor)
        // A failed user-info call is replaced by a fallback so the zip still emits.
        val userInfoRequest = AccountApi.userService.me.onErrorReturn(F_2(27)).flatMapMaybe(UserInfoMapper)
        Maybe.zip(bookRequest, userInfoRequest, BookUserInfoPairer)
            .observeOn(i9.b_2.b())
            .to(AutoDispose.autoDisposable(state.scopeProvider))
            .subscribe(
                LastPageLoader(state, entry, observer),
                ActionRunnable(observer, 1),
            )
    }
}

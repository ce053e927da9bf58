/*
 * Turns a notification-change response into a Maybe for the chain in
 * LastPageInterest.toggleNotification. It always emits exactly one item. When the response lacks
 * data or a result, it emits ModifyNotification.EMPTY, and the observer judges that by its
 * isSuccess.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.NotificationApi.ModifyNotification
import com.jalvinor.books.viewer.api.NotificationApi.ModifyResponse
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

class ModifyNotificationMapper : Function<ModifyResponse, Maybe<ModifyNotification>> {
    override fun apply(response: ModifyResponse): Maybe<ModifyNotification> {
        val notification = response.data?.modifyNewBookNotificationUse

        return if (notification != null) {
            Maybe.just(notification)
        } else {
            Maybe.just(ModifyNotification.EMPTY)
        }
    }
}

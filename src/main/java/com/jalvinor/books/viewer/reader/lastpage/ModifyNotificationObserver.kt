/*
 * Applies a notification-change result. On success it stores the requested on/off state in
 * isInterestChanged and reports true with the message; otherwise it reports false. Unlike the
 * interest observer, it leaves interested untouched.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.NotificationApi.ModifyNotification
import io.reactivex.rxjava3.functions.Consumer

class ModifyNotificationObserver(
    private val viewModel: LastPageInterest,
    private val adding: Boolean,
    private val callback: (Boolean, String?) -> Any?,
) : Consumer<ModifyNotification> {
    override fun accept(response: ModifyNotification) {
        if (response.isSuccess) {
            viewModel.isInterestChanged = adding
            callback(true, response.message)
        } else {
            callback(false, response.message)
        }
    }
}

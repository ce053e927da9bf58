/*
 * Handles the last-page buttons, with kind choosing the behaviour: 0 adds interest (login
 * required), 1 removes it, and any other value toggles notifications. Interest changes go through
 * the view model, while notification changes call NotificationApi unless there is no target. Each
 * path builds a LastPageCompletion with its own third argument and posts an analytics event
 * through RxBus.
 */
package com.jalvinor.books.viewer.reader.lastpage

import android.view.View
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.NotificationApi
import com.jalvinor.books.viewer.common.ViewerUtils
import com.jalvinor.books.viewer.common.showPushPermissionDialogIfNeeded
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.main.viewModel.PaginationCompletionCallback
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import schedulers.MainThreadSchedulers

class NavigationClickListener(val lastPageView: LastPageView,
                              val activity: BaseReaderActivity,
                              val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // 관심 등록 (로그인 필요)
            0 -> {
                // When logged out, it only opens login: no interest change and no analytics event.
                if (!ViewerUtils.isLoggedIn()) {
                    RidibooksApp.instance.startLoginActivity()
                } else {
                    RidibooksApp.currentActivity?.let { showPushPermissionDialogIfNeeded(it) }
                    // The third LastPageCompletion argument is 1 here, 2 for removal and 0 for
                    // notifications.
                    lastPageView.viewModel.updateInterest(LastPageCompletion(lastPageView, activity, 1), true)
                    RxBus.post(AnalyticsEvents.LogEvent.LastPage.selectInterest(lastPageView.listener.getViewerInfo(),
                        lastPageView.currentBook.bookId, true))
                }
            }
            // 관심 해제
            1 -> {
                lastPageView.viewModel.updateInterest(LastPageCompletion(lastPageView, activity, 2), false)
                RxBus.post(AnalyticsEvents.LogEvent.LastPage.selectInterest(lastPageView.listener.getViewerInfo(),
                    lastPageView.currentBook.bookId, false))
            }
            // 알림 켜기/끄기 전환
            else -> {
                val isNotificationOn = lastPageView.viewModel.isNotificationOn
                // turnOn is captured before the request, so the consumer and the analytics event
                // both use the intended new state.
                val turnOn = !isNotificationOn
                if (!isNotificationOn) {
                    // The permission dialog is offered only when notifications are being turned
                    // on.
                    RidibooksApp.currentActivity?.let { showPushPermissionDialogIfNeeded(it) }
                }
                val completion = LastPageCompletion(lastPageView, activity, 0)
                val viewModel = lastPageView.viewModel
                if (viewModel.notificationTarget == null) {
                    // Without a target, the completion runs at once with false and null, and no
                    // request is sent.
                    completion.invoke(false, null)
                } else {
                    // The request sends !isNotificationOn, which equals turnOn. Results are
                    // filtered, delivered on the main thread and tied to the view model's scope.
                    // Errors go to PaginationCompletionCallback.
                    NotificationApi.notificationService
                        .modify(NotificationApi.ModifyRequest(NotificationApi.ModifyRequestParams(
                            viewModel.getNotificationTargetId(), !viewModel.isNotificationOn)))
                        .onErrorReturn(com.pspdfkit.ui.F_2(29))
                        .flatMapMaybe(ModifyResponseFilter())
                        .observeOn(MainThreadSchedulers.mainThread())
                        .autoDispose(viewModel.scopeProvider)
                        .subscribe(NotificationToggleConsumer(viewModel, turnOn, completion),
                            PaginationCompletionCallback(completion, 3))
                }
                // The event is posted regardless of whether the request succeeds or is skipped.
                RxBus.post(AnalyticsEvents.LogEvent.LastPage.toggleNotification(lastPageView.listener.getViewerInfo(),
                    lastPageView.currentBook.bookId, turnOn))
            }
        }
    }
}

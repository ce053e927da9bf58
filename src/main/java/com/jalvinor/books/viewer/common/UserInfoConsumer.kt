/*
 * Checks the user's adult verification from a user info response. A verified user gets true at
 * once. Otherwise a dialog offers to cancel or to open the web verification page. While the dialog
 * path is open, a process lifecycle observer stays added, and it is removed once the helper's
 * completable subject completes. Resuming the process then runs a DeferredCallback3 built from the
 * dialog, helper, context, mode and callback.
 */
package com.jalvinor.books.viewer.common

import android.content.Context
import android.content.Intent
import android.net.Uri

import autodispose2.ScopeProvider
import autodispose2.autoDispose

import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.bridge.util.DeferredCallback3
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog

import functions.ValueConsumer

class UserInfoConsumer(
    val onResult: (Boolean) -> Unit,
    val helper: AdultHelper,
    val context: Context,
    val mode: Int
) : ValueConsumer<Any?> {

    override fun accept(value: Any?) {
        val response = value as AccountApi.UserInfoResponse
        response.me.adultVerification.let { adultVerification ->
            if (adultVerification.isVerified) {
                onResult(true)
                helper.completableSubject.onComplete()
            } else {
                // Registers the observer so that the resume after leaving the verification page
                // runs the deferred callback.
                helper.processLifecycle.addObserver(helper.processLifecycleObserver)

                // The UNBOUND scope keeps this subscription until the subject completes, whichever
                // path completes it.
                helper.completableSubject
                    .autoDispose(ScopeProvider.UNBOUND)
                    .subscribe {
                        helper.processLifecycle.removeObserver(helper.processLifecycleObserver)
                    }

                RidiDialog(context).apply {
                    // isExpired picks the re-verification title and message over the first-time
                    // ones.
                    setTitle(if (adultVerification.isExpired) "성인 재인증 안내" else "성인 인증 안내")
                    setMessage(
                        if (adultVerification.isExpired) "청소년보호법에 따라 성인 인증은 1년간 유효하며, 기간이 만료되어 재인증이 필요합니다. 성인 인증 후에 이용해 주세요."
                        else "해당 작품은 성인 인증 후 보실 수 있습니다. 성인 인증 후에 이용해 주세요."
                    )
                    addButton("취소", ButtonStyle.NORMAL) {
                        onResult(false)

                        helper.completableSubject.onComplete()
                    }
                    // This button neither reports a result nor completes the subject.
                    addButton("성인 인증", ButtonStyle.SUGGESTION) {

                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(RidibooksApp.baseUrl + "/account/my/adult_verification")
                        ).let { context.startActivity(it) }
                    }
                    setOnCancelListener(AdultCancelListener(onResult, helper))
                    show()
                }.let {
                    helper.processResumeCallback = DeferredCallback3(
                        it,
                        helper,
                        context,
                        mode,
                        onResult
                    )
                }

            }
        }
    }
}

package com.jalvinor.books.viewer.common

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import autodispose2.autoDispose
import com.jalvinor.books.viewer.api.AccountApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.CompletableSubject

@Keep
class AdultHelper {
    @JvmField
    val processLifecycle = ProcessLifecycleOwner.get().lifecycle
    @JvmField
    val processLifecycleObserver = ProcessResumeObserver(this)
    @JvmField
    var processResumeCallback: (() -> Unit)? = null
    lateinit var completableSubject: CompletableSubject

    fun verify(context: Context, themeResId: Int, completion: (isAdultVerified: Boolean) -> Unit) {
        // Completing the previous subject disposes the earlier request, so only the latest
        // completion callback can fire.
        if (::completableSubject.isInitialized) {
            completableSubject.onComplete()
        }
        completableSubject = CompletableSubject.create()
        AccountApi.userService.getMe().observeOn(AndroidSchedulers.mainThread())
            .autoDispose(completableSubject)
            // A verified user is answered at once; otherwise a dialog offers the verification page
            // and the check runs again when the app comes back.
            .subscribe(UserInfoConsumer(completion, this, context, themeResId)) { completion(false) }
    }
}

/*
 * Plays one of two roles, depending on what target holds. As a Maybe source, it looks up the
 * location string of the page manager's current page. As an activity result callback, it runs the
 * reader's pending battery action only if the app now ignores battery optimizations. Each role
 * casts target to its own type, so using a handler in the wrong role fails at the cast.
 */
package com.jalvinor.books.viewer.reader.epub

import android.content.Context
import android.os.PowerManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.MaybeOnSubscribe

class BatteryOptimizationHandler(
    @JvmField val target: Any?
) : MaybeOnSubscribe<String>, ActivityResultCallback<ActivityResult> {
    override fun subscribe(emitter: MaybeEmitter<String>) {
        val pager = target as EpubPageManager

        emitter.setDisposable(
            pager.getPageLocation(pager.getCurrentPage()).subscribe(
                { emitter.onSuccess(it) },
                { emitter.onError(it) },
                { emitter.onComplete() }
            )
        )
    }
    override fun onActivityResult(result: ActivityResult) {
        val activity = target as EPubReaderActivity

        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager

        if (powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
            activity.pendingBatteryAction?.invoke()
        }
        // Cleared whether or not the action ran, so a refused exemption discards the action
        // instead of keeping it for a later result.
        activity.pendingBatteryAction = null
    }
}

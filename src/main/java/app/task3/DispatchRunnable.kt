/*
 * When run, casts target and payload to the types its kind code expects and passes them on with
 * arg. Kind 3 wraps a send-intent exception in an Intent, and kind 2 routes an activity result by
 * a key looked up from arg. Unlisted kinds query highlights and report the outcome through the
 * payload.
 */
package app.task3

import android.content.Intent
import android.content.IntentSender
import android.view.View
import androidx.activity.n_2
import androidx.activity.result.ActivityResultCallback
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.facebook.react.modules.toast.ToastModule
import com.pspdfkit.internal.n8_2
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.listeners.DocumentListener
import annotation.AnnotationUtils
import annotation.HighlightList
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import contract.ActivityResult
import io.reactivex.rxjava3.core.A_2
import java.io.Serializable

// Runs one of several posted callbacks, selected by kind.
class DispatchRunnable(
    val target: Any?,
    val payload: Any?,
    val arg: Int,
    val kind: Int
) : Runnable {
    constructor(target: Any?, arg: Int, payload: Any?, kind: Int) : this(target, payload, arg, kind)

    override fun run() {
        // Casts are unchecked, so a kind paired with mismatched objects throws ClassCastException
        // from run; only the else branch's target cast sits inside runCatching.
        when (kind) {
            6 -> DocumentView.a(target as DocumentView, payload as DocumentListener, arg)
            5 -> n8_2.j(target as View, payload as n8_2.d_2, arg)
            4 -> ((target as androidx.compose.foundation.lazy.staggeredgrid.n_2).c as androidx.profileinstaller.b_2).c(arg, payload as Serializable)
            3 -> {
                // The exception travels as an extra under the intent-sender-request action and is
                // handed to target.a with arg and 0.
                val intent: Intent = Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", payload as IntentSender.SendIntentException)
                (target as n_2).a(arg, 0, intent)
            }
            2 -> {
                val payload = (payload as ActivityResult).value
                val target: n_2 = target as n_2
                // arg indexes target.a to find a key; when none is stored, the result is dropped.
                val key = target.a[arg] as String?
                if (key != null) {
                    val entry = target.e[key]
                    val result = entry?.a as ActivityResultCallback<Any?>?
                    val view = result

                    // Without a registered callback, the result is kept in f under the key, and
                    // the key is removed from g.
                    if (view == null) {
                        target.g.remove(key)
                        target.f.put(key, payload)
                    } else {
                        // remove returns true only if the key was present, so the callback fires
                        // at most once per key in d.
                        if (target.d.remove(key)) {
                            view.onActivityResult(payload)
                        }
                    }
                }
            }
            1 -> ToastModule.a(target as ToastModule, payload as String, arg)
            0 -> HeadlessJsTaskContext.b(target as HeadlessJsTaskContext, payload as HeadlessJsTaskConfig, arg)
            else -> {
                val runCatching = kotlin.runCatching {
                    val itr = target as HighlightList
                    val access = itr.annotationRealm
                    val modes = AnnotationUtils.getHighlights(access)
                    // A color of -1 means all highlights
                    val obj: Any = if (arg != -1) modes.filter {
                        it.color == arg
                    }.map {
                        it.freeze<Annotation>()
                    } else modes.r()
                    obj
                }
                val solution = payload as A_2<Any>
                val result = runCatching.getOrNull()
                if (runCatching.isSuccess) {
                    solution.onSuccess(result as List<*>)
                }
                val error = runCatching.exceptionOrNull()
                // Only one of onSuccess or onError runs, since runCatching yields either a value
                // or an exception.
                if (error != null) {
                    solution.onError(error)
                }
            }
        }
    }
}

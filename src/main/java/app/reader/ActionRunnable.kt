/*
 * Packs many unrelated deferred actions into one Runnable type. A caller builds an instance with
 * an integer kind and two captured values. run() picks the branch for that kind, casts the values
 * to the types that branch expects, and does the work on whatever thread runs it. Kinds 0 to 28
 * each have their own branch, and any other value takes the last one. The class keeps no state
 * beyond its three constructor values, so running an instance twice repeats its side effects.
 */
package app.reader

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.util.Log
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.app.q_2
import androidx.fragment.app.strictmode.Violation
import androidx.room.z_2
import app.bridge.PendingEntry
import app.bridge.ReactBridgeHolder
import app.callbacks.ThunkInvoker
import app.compat.IntentExtras
import app.dispatch.DispatchArgs
import app.dispatch.ResultDispatcher
import app.executor.RunnableQueue
import app.metrics.ProcessResult
import app.metrics.ProcessTask
import app.viewer.zoom.ToastMessage
import co.vellezo.offerwall.ui.HelpWebViewActivity
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.braze.ui.inappmessage.`DefaultInAppMessageViewWrapper$open$2`
import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.ProgressOutputStream
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.SessionEventsState
import com.facebook.appevents.aam.MetadataViewObserver
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.modules.devloading.DevLoadingModule
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.ApplicationProcessState
import com.jalvinor.books.viewer.common.activity.account.ChangeAccountInfoActivity
import com.jalvinor.books.viewer.common.activity.socialLogin.AppleLoginActivity
import com.jalvinor.books.viewer.common.view.Toast
import com.jalvinor.books.viewer.reader.view.PageControlGuideView
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel
import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * Runnable that performs one of several deferred actions, selected by [kind],
 * on the captured [target] and [argument].
 */
class ActionRunnable(
    /** Which action this instance performs. */
    val kind: Int,
    /** First captured value. */
    val target: Any,
    /** Second captured value. */
    val argument: Any?,
) : Runnable {
    /**
     * Each branch casts target and argument unchecked to the types it expects. An instance built
     * with mismatched types is accepted at construction and only fails with an exception when
     * run() executes.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as PageContentReaderActivity
                activity.updateViewSettings()
                // Only a null argument restores scale and scroll offset from the intent extras;
                // any non-null value skips straight to the layout setup below.
                if (argument == null) {
                    val savedOffset = IntentExtras.getParcelableExtra(
                        activity.intent, "reader_kept_scroll_offset", Point::class.java
                    )
                    // A missing scale extra yields 1.0f, so the content opens unscaled.
                    val savedScale = activity.intent.getFloatExtra("reader_scale", 1.0f)
                    val contentView = activity.pageContentView
                    contentView.scale = savedScale
                    // The scale is always applied, but the offset is applied only when the view
                    // allows it and the extra is present; otherwise the view keeps its current
                    // offset.
                    if (contentView.isOffsetRestorable && savedOffset != null) {
                        contentView.keptScrollOffset = savedOffset
                    }
                    activity.applyRestoredViewState()
                }
                // Double-page mode and the indicator refresh are alternatives: the indicator is
                // updated here only when double-page mode is not switched on.
                if (activity.shouldUseDoublePage()) {
                    activity.setDoublePageMode(true)
                } else {
                    activity.updatePageIndicator()
                }
                activity.history.setAvailable(true)
                // The page index comes from the book's recent location as parsed by the activity.
                // onReaderReady runs last, after history, layout and page index are all set.
                val location = activity.getBook().recentLocation
                activity.setCurrentPageIndex(activity.parseLocation(location))
                activity.onReaderReady()
            }
            1 -> {
                val fragmentName = target as String
                val violation = argument as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
                // The violation is logged first and then thrown out of run(), so the thread
                // running this runnable receives the exception.
                throw violation
            }
            2 -> {
                val callback = target as ThunkInvoker
                val guideView = argument as PageControlGuideView
                // The callback runs before the guide view is made fully opaque.
                callback.invoke()
                guideView.setAlpha(1.0f)
            }
            3 -> {
                val popup = target as PopupWindow
                val panel = argument as TypoSettingsPanel
                popup.dismiss()
                // Removing the popup after dismissing it means the panel's list no longer
                // references this dismissed popup.
                panel.popupWindows.remove(popup)
            }
            4 -> {
                val view = target as View
                val observer = argument as MetadataViewObserver
                MetadataViewObserver.a(view, observer)
            }
            5 -> {
                val trace = target as AppStartTrace
                val task = argument as ProcessTask
                trace.b.c(task.build() as ProcessResult, ApplicationProcessState.FOREGROUND_BACKGROUND)
            }
            6 -> {
                val future = target as SimpleSettableFuture<Any>
                val callable = argument as Callable<Any>
                MessageQueueThreadImpl.b(future, callable)
            }
            7 -> {
                val dispatcher = target as ResultDispatcher
                val args = argument as DispatchArgs
                // The two values carried in args are passed to dispatch as separate arguments.
                dispatcher.dispatch(args.first, args.second)
            }
            8 -> {
                val holder = target as ReactBridgeHolder
                val enabled = argument as Boolean?
                holder.enabled = enabled
                // update() runs after the field is assigned, so it sees the new value; a null
                // enabled value is stored as is. Kind 9 follows the same assign-then-update order.
                holder.update()
            }
            9 -> {
                val holder = target as ReactBridgeHolder
                val context = argument as ReactContext
                holder.reactContext = context
                holder.update()
            }
            10 -> {
                val holder = target as ReactBridgeHolder
                val entry = argument as PendingEntry
                // The key check, delivery attempt and queueing all happen while holding the
                // registeredEntries lock. Delivery is attempted only when the key is registered,
                // and the entry goes to pendingEntries when the key is absent or tryDeliver
                // returns false.
                synchronized(holder.registeredEntries) {
                    if (!holder.registeredEntries.containsKey(entry.key) || !holder.tryDeliver(entry)) {
                        holder.pendingEntries.add(entry)
                    }
                    Unit
                }
            }
            11 -> {
                val module = target as DevLoadingModule
                val message = argument as String
                DevLoadingModule.a(module, message)
            }
            12 -> {
                // Shows a bottom-positioned toast carrying target's text over the account-info
                // activity passed as argument.
                val toast = ToastMessage()
                val message = target as String
                toast.message = message
                ToastMessage.setPosition(toast, Toast.Position.BOTTOM)
                toast.show(argument as ChangeAccountInfoActivity)
            }
            13 -> {
                val task = argument as Runnable
                val executor = target as q_2
                try {
                    // The finally block calls executor.a() after the task even when the task
                    // throws; the exception still propagates out of run().
                    task.run()
                } finally {
                    executor.a()
                }
            }
            14 -> {
                val session = target as androidx.compose.ui.contentcapture.b_2
                val responses = argument as LongSparseArray<Any>
                androidx.compose.ui.contentcapture.a_2.a(session, responses)
            }
            15 -> {
                val queue = target as RunnableQueue
                val runnable = argument as Runnable
                // offer returns false when the queue cannot take the runnable, and that becomes an
                // IllegalStateException rather than a silent drop. scheduleNext runs only after a
                // successful offer.
                if (queue.tasks.offer(runnable)) {
                    queue.scheduleNext()
                } else {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
            }
            16 -> {
                val command = target as Runnable
                val executor = argument as z_2
                try {
                    // Same run-then-finally pattern as kind 13, with the roles of target and
                    // argument swapped.
                    command.run()
                } finally {
                    executor.a()
                }
            }
            17 -> {
                val activity = target as AppleLoginActivity
                val error = argument as IllegalArgumentException
                // Reports the failure with no result value, passing the captured exception as the
                // error.
                activity.handleLoginResult(null, error)
            }
            18 -> {
                val context = target as Context
                val intent = argument as Intent
                val data = intent.data
                // With no intent data, null is passed instead of a scheme-specific part.
                co.vellezo.offerwall.receivers.a_2.a(context, data?.schemeSpecificPart)
            }
            19 -> {
                val animation = argument as AnimationDrawable
                val imageView = target as ImageView
                imageView.setBackgroundDrawable(animation)
                // The animation is started only after it is set as the background, so it plays on
                // this image view.
                animation.start()
            }
            20 -> {
                val activity = target as HelpWebViewActivity
                val script = argument as String
                // Off the main looper nothing is evaluated here; a new kind-20 runnable with the
                // same activity and script is posted instead. The script is evaluated only on the
                // pass that runs on the main looper.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    activity.a.post(ActionRunnable(20, activity, script))
                } else {
                    // Passing null means no callback receives the script's result.
                    activity.a.evaluateJavascript(script, null)
                }
            }
            21 -> {
                val webView = target as WebView
                val script = argument as String
                co.vellezo.offerwall.utils.b_2.e(webView, script)
            }
            22 -> {
                val wrapper = target as DefaultInAppMessageViewWrapper
                val parent = argument as ViewGroup
                `DefaultInAppMessageViewWrapper$open$2`.a(wrapper, parent)
            }
            23 -> {
                val manager = target as AccessTokenManager
                val callback = argument as AccessToken.AccessTokenRefreshCallback
                AccessTokenManager.c(manager, callback)
            }
            24 -> {
                val context = target as Context
                val applicationId = argument as String
                FacebookSdk.d(context, applicationId)
            }
            25 -> {
                val callbacks = target as ArrayList<Any>
                val batch = argument as GraphRequestBatch
                GraphRequest.Companion.a(callbacks, batch)
            }
            26 -> {
                val callback = target as GraphRequestBatch.OnProgressCallback
                val stream = argument as ProgressOutputStream
                ProgressOutputStream.a(callback, stream)
            }
            27 -> {
                val pair = target as AccessTokenAppIdPair
                val event = argument as AppEvent
                AppEventQueue.d(pair, event)
            }
            28 -> {
                val pair = target as AccessTokenAppIdPair
                val state = argument as SessionEventsState
                AppEventQueue.a(pair, state)
            }
            else -> {
                // Any kind outside 0 to 28, including negative values, lands here and expects a
                // Context and an AppEventsLoggerImpl.
                val context = target as Context
                val logger = argument as AppEventsLoggerImpl
                AppEventsLoggerImpl.Companion.b(context, logger)
            }
        }
    }
}

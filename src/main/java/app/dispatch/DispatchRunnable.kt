/*
 * Runs one deferred action picked by kind, reading target, payload and extra as that action's
 * arguments. Each branch casts the three fields to the types it expects and mostly hands them to a
 * single static or instance call, so a wrong pairing of kind and arguments fails at a cast only
 * when run() executes, not at construction. A few branches carry their own logic. Kind 0 installs
 * an executor and loads a font provider, with failure reporting. Kind 5 logs a personalization
 * assignment once per config key and choice, kind 10 reports a finished work item to listeners
 * under a lock, and kind 28 stores a custom key and rethrows only in debug builds. Any unmatched
 * kind falls through to the intent-handling branch.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ListView
import androidx.fragment.app.H0_2
import androidx.fragment.app.s0_2
import androidx.fragment.app.z0_2
import app.analytics.AnalyticsConnector
import app.analytics.AnalyticsLogger
import app.callbacks.PermissionHelper
import app.crash.CustomKeysStore
import app.emoji.WatchJobScheduledUseCase
import app.inject.ValueProvider
import app.metrics.GaugeData
import app.metrics.MetricRecord
import app.metrics.ProcessResult
import app.metrics.TraceData
import app.remoteconfig.ConfigContainer
import app.session.SessionState
import app.tasks.CompletionSource
import app.transport.ResultDispatcher
import app.work.WorkSpecKt
import com.appsflyer.internal.AFb1rSDK
import com.appsflyer.internal.AFd1iSDK
import com.appsflyer.internal.AFi1eSDK
import com.appsflyer.internal.AFj1uSDK
import com.braze.events.FeedUpdatedEvent
import com.braze.ui.BrazeFeedFragment
import com.braze.ui.inappmessage.views.InAppMessageImmersiveBaseView
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DelayProducer
import com.facebook.imagepipeline.producers.ProducerContext
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.devsupport.PausedInDebuggerOverlayDialogManager
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.google.android.gms.internal.measurement.I1_2
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.jalvinor.books.viewer.common.SessionTokens
import com.jalvinor.books.viewer.common.activity.account.ChangeAccountInfoActivity
import com.jalvinor.books.viewer.common.activity.socialLogin.AppleLoginActivity
import com.jalvinor.books.viewer.reader.bom.BomTocIndex
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.internal.Ref

/**
 * Holds a kind code and three untyped argument slots; nothing is checked when the object is built,
 * so matching each kind with the right argument types is a rule its callers must keep.
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val loader = target as ImageFetchState
                payload as PermissionHelper
                extra as ThreadPoolExecutor
                try {
                    // A null provider is turned into a RuntimeException so it takes the same catch
                    // path as any other failure below.
                    val fontProvider = WatchJobScheduledUseCase.create(loader.context)
                    if (fontProvider == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val setter = fontProvider.context as RNLibraryManagerModuleCompanion
                    // The executor is assigned under setter.lock, so code that reads it under the
                    // same lock sees it before the load below starts.
                    synchronized(setter.lock) {
                        setter.executor = extra
                    }
                    (fontProvider.context as HighlightList).load(PageLoader(payload, extra))
                } catch (throwable: Throwable) {
                    // Any Throwable, including the missing-provider case above, is reported once
                    // to payload and shuts down the executor passed in extra, so a caller sharing
                    // that executor loses it for other work too.
                    payload.onFailed(throwable)
                    extra.shutdown()
                }
            }

            1 -> {
                SessionManager.b(target as SessionManager, payload as Context, extra as SessionState)
            }

            2 -> {
                val responder = target as ResultDispatcher
                // Kinds 2, 3 and 4 differ only in which field of a fresh MetricRecord they set:
                // trace, process result or gauge data. copyOnWrite runs before the static setter
                // writes into builder.instance, and the builder is then dispatched with the
                // process state from extra.
                val builder = MetricRecord.newBuilder()
                builder.copyOnWrite()
                MetricRecord.setTraceData(builder.instance as MetricRecord, payload as TraceData)
                responder.dispatch(builder, extra as ApplicationProcessState)
            }

            3 -> {
                val responder = target as ResultDispatcher
                val builder = MetricRecord.newBuilder()
                builder.copyOnWrite()
                MetricRecord.setProcessResult(builder.instance as MetricRecord, payload as ProcessResult)
                responder.dispatch(builder, extra as ApplicationProcessState)
            }

            4 -> {
                val responder = target as ResultDispatcher
                val builder = MetricRecord.newBuilder()
                builder.copyOnWrite()
                MetricRecord.setGaugeData(builder.instance as MetricRecord, payload as GaugeData)
                responder.dispatch(builder, extra as ApplicationProcessState)
            }

            5 -> {
                val manager = target as com.google.firebase.remoteconfig.g_2
                val configKey = payload as String?
                val container = extra as ConfigContainer
                // assignments.b supplies the analytics connector, and assignments.c is used below
                // as the record of the last logged choiceId per config key.
                val assignments = manager.a
                val connector = (assignments.b as ValueProvider).get() as AnalyticsConnector?
                if (connector != null) {
                    val metadata = container.personalizationMetadata
                    if (metadata.length() >= 1) {
                        val configs = container.configs
                        if (configs.length() >= 1) {
                            val choice = metadata.optJSONObject(configKey)
                            if (choice != null) {
                                val choiceId = choice.optString("choiceId")
                                if (!choiceId.isEmpty()) {
                                    // The map is cast without checking its key or value types, and
                                    // the same object serves as the lock.
                                    val loggedChoices = assignments.c as MutableMap<Any?, Any?>
                                    synchronized(loggedChoices) {
                                        // Checking and recording under one lock logs each choice
                                        // once per key: with "x" already stored for key "k", a
                                        // second call with "x" returns from run() here, while a
                                        // new choiceId "y" replaces it and is logged.
                                        if (choiceId == (assignments.c as Map<Any?, Any?>)[configKey]) {
                                            return
                                        }
                                        (assignments.c as MutableMap<Any?, Any?>)[configKey] = choiceId
                                    }
                                    val eventParams = Bundle()
                                    eventParams.putString("arm_key", configKey)
                                    eventParams.putString("arm_value", configs.optString(configKey))
                                    eventParams.putString("personalization_id", choice.optString("personalizationId"))
                                    // armIndex defaults to -1 when the metadata lacks it.
                                    eventParams.putInt("arm_index", choice.optInt("armIndex", -1))
                                    eventParams.putString("group", choice.optString("group"))
                                    val logger = connector as AnalyticsLogger
                                    logger.logEvent("fp", "personalization_assignment", eventParams)
                                    // A second event carries only the choiceId and is logged after
                                    // the assignment event.
                                    val fpcParams = Bundle()
                                    fpcParams.putString("_fpid", choiceId)
                                    logger.logEvent("fp", "_fpc", fpcParams)
                                }
                            }
                        }
                    }
                }
            }

            6 -> {
                // The session is saved before RESULT_OK is set and the activity finishes, so the
                // result is delivered only after saveSession has returned.
                SessionTokens(target as String, payload as String, "sso", false).saveSession()
                val activity: Activity = extra as ChangeAccountInfoActivity
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            7 -> {
                val viewGroup = target as ViewGroup
                val effect = extra as androidx.fragment.app.e_2
                // The view transition on payload ends before effect is passed on through
                // effect.c.a_4.c.
                viewGroup.endViewTransition(payload as View)
                effect.c.a_4.c(effect)
            }

            8 -> {
                val op = extra as androidx.fragment.app.n_2
                val inFragment = (target as H0_2).c
                val outFragment = (payload as H0_2).c
                val isPop = op.o
                val sharedElements = op.n
                val transitionImpl = s0_2.a
                // On a pop the callback is taken from the fragment held by payload, otherwise from
                // the one held by target.
                val callback = if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
                if (callback != null) {
                    val names = ArrayList<String>()
                    val views = ArrayList<View>()
                    // Names and views are filled from one pass over the map, so index n in each
                    // list refers to the same shared element; a null map still calls
                    // onSharedElementEnd, with two empty lists.
                    val elements = sharedElements as Map<String, View>?
                    if (elements != null) {
                        for ((name, view) in elements) {
                            names.add(name)
                            views.add(view)
                        }
                    }
                    callback.onSharedElementEnd(names, views, null)
                }
            }

            9 -> {
                z0_2.j(payload as View, extra as Rect)
            }

            10 -> {
                val scheduler = target as androidx.work.impl.e_2
                // Only the future type is checked here; its Boolean argument is erased, and the
                // value read below is cast on its own.
                val future = payload as androidx.concurrent.futures.k_2<Boolean>
                val workSpec = extra as androidx.work.impl.z_2
                // Starts true so that an interrupted or failed future counts as needing a
                // reschedule; both exceptions are swallowed.
                var needsReschedule = true
                try {
                    needsReschedule = future.b.get() as Boolean
                } catch (ignored: InterruptedException) {
                } catch (ignored: ExecutionException) {
                }
                synchronized(scheduler.k) {
                    val workGenerationalId = WorkSpecKt.generationalIdOf(workSpec.a)
                    val workId = workGenerationalId.a
                    val ownerPrototype = scheduler.c(workId)
                    // Reference equality: scheduler.b runs only when c returns this very workSpec
                    // object for workId, not merely one with the same id.
                    if (ownerPrototype === workSpec) {
                        scheduler.b(workId)
                    }
                    androidx.work.t_2.d().a(
                        androidx.work.impl.e_2.l,
                        ("${androidx.work.impl.e_2::class.java.simpleName} $workId executed; reschedule = $needsReschedule"),
                    )
                    // Listeners are called while the monitor of scheduler.k is still held, each
                    // receiving the generational id and the reschedule flag.
                    for (listener in scheduler.j as ArrayList<androidx.work.impl.b_2>) {
                        listener.c(workGenerationalId, needsReschedule)
                    }
                }
            }

            11 -> {
                ((target as BomTocIndex).workProcessor as androidx.work.impl.e_2)
                    .h(payload as androidx.work.impl.j, extra as I1_2)
            }

            12 -> {
                (target as AppleLoginActivity).handleLoginResult(payload as String?, extra as String?)
            }

            13 -> {
                val fragment = target as co.vellezo.offerwall.ui.l_2
                val listener = co.vellezo.offerwall.ui.j(0, fragment, payload as String?)
                val offerwall = co.vellezo.offerwall.i.a
                fragment.a.w(extra as String?, listener)
            }

            14 -> {
                val bridge = target as co.vellezo.offerwall.ui.web.h_2
                val message = payload as String
                val callbackName = extra as String
                val confirmListener = co.vellezo.offerwall.ui.web.f_2(bridge, callbackName)
                val cancelListener = co.vellezo.offerwall.ui.web.g_2(bridge, callbackName)
                val offerwall = co.vellezo.offerwall.i.a
                bridge.d.invoke(message, confirmListener, true, cancelListener)
            }

            15 -> {
                AFb1rSDK.f(target as AFb1rSDK, payload as Context, extra as Intent)
            }

            16 -> {
                AFd1iSDK.a(target as AFd1iSDK, payload as Throwable, extra as String?)
            }

            17 -> {
                AFj1uSDK.e(target as AFj1uSDK, payload as AFi1eSDK, extra as Runnable)
            }

            18 -> {
                val fragment = target as BrazeFeedFragment
                val event = payload as FeedUpdatedEvent
                BrazeFeedFragment.w(extra as ListView, event, fragment)
            }

            19 -> {
                val messageView = payload as InAppMessageImmersiveBaseView
                InAppMessageImmersiveBaseView.a(target as View, messageView, extra as ViewParent?)
            }

            20 -> {
                InAppPurchaseAutoLogger.a(
                    target as Ref.ObjectRef<*>,
                    payload as InAppPurchaseUtils.BillingClientVersion,
                    extra as Context,
                )
            }

            21 -> {
                // Generic arguments are erased, so only the outer TaskCompletionSource and
                // Callable types are verified by these casts.
                val completionSource = payload as TaskCompletionSource<Any?>
                val callable = extra as Callable<Any?>
                Task.Companion.a(target as CancellationToken?, completionSource, callable)
            }

            22 -> {
                // The Consumer's type argument is erased, so a consumer of another element type
                // also passes this cast.
                val consumer = payload as Consumer<CloseableReference<CloseableImage>>
                DelayProducer.a(target as DelayProducer, consumer, extra as ProducerContext)
            }

            23 -> {
                CustomTabLoginMethodHandler.a(
                    target as CustomTabLoginMethodHandler,
                    payload as LoginClient.Request,
                    extra as Bundle?,
                )
            }

            24 -> {
                NativeAppLoginMethodHandler.a(
                    target as NativeAppLoginMethodHandler,
                    payload as LoginClient.Request,
                    extra as Bundle,
                )
            }

            25 -> {
                HeadlessJsTaskService.a(
                    target as HeadlessJsTaskContext,
                    payload as HeadlessJsTaskConfig,
                    extra as HeadlessJsTaskService,
                )
            }

            26 -> {
                ReactInstanceManager.f(
                    target as ReactInstanceManager,
                    payload as Array<ReactInstanceEventListener?>,
                    extra as ReactApplicationContext,
                )
            }

            27 -> {
                PausedInDebuggerOverlayDialogManager.c(
                    target as PausedInDebuggerOverlayDialogManager,
                    payload as String?,
                    extra as DevSupportManager.PausedInDebuggerOverlayCommandListener,
                )
            }

            28 -> {
                val key = payload as String?
                val value = extra as String?
                val delegate = (target as com.google.firebase.crashlytics.internal.common.p_2).h
                // Only IllegalArgumentException from setKey is handled here; other exceptions
                // propagate out of run().
                try {
                    (delegate.d.d as CustomKeysStore).setKey(key, value)
                } catch (invalidArgument: IllegalArgumentException) {
                    val currentContext = delegate.a
                    // Without a context the exception is never rethrown, and only the log line
                    // below is written.
                    if (currentContext != null) {
                        val appInfo = currentContext.applicationInfo
                        // rethrow only for debuggable builds
                        if ((appInfo.flags and 2) != 0) {
                            throw invalidArgument
                        }
                    }
                    // In non-debuggable builds the error is logged and swallowed.
                    Log.e(
                        "FirebaseCrashlytics",
                        "Attempting to set custom attribute with null key, ignoring.",
                        null,
                    )
                }
            }

            else -> {
                // Reached by every kind outside 0 to 28, negatives included.
                val service = target as com.google.firebase.messaging.g_2
                val intent = payload as Intent
                val entry = extra as CompletionSource
                // The finally block completes entry with null whether handleIntent returns or
                // throws; a thrown exception still leaves run() after that.
                try {
                    service.handleIntent(intent)
                } finally {
                    entry.setResult(null)
                }
            }
        }
    }
}

/*
 * Implements many single-method interfaces in one class, and the constructor's variant number
 * chooses what zza reads. Most overrides are fixed one-liners: an event name and handler name, a
 * key-pair factory, a protobuf enum lookup, an already-completed task and a debug-only logger. The
 * companion object holds stateless helpers. They decide when touch handlers are finished, when one
 * should cancel or wait for another, and whether a point lies inside a view. They also copy an
 * embedded asset to a file. No state is shared beyond the immutable variant.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.assets

import analytics.AnalyticsLogger
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.e_2
import androidx.databinding.u_2
import androidx.databinding.x
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.M3_2
import com.google.android.gms.internal.measurement.U2
import com.google.android.gms.internal.measurement.W2_2
import com.google.android.gms.internal.measurement.W3_2
import com.google.android.gms.internal.measurement.Y3_2
import com.google.android.gms.internal.measurement.a3
import com.google.android.gms.internal.measurement.b4_2
import com.google.android.gms.internal.measurement.c3
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.internal.measurement.h3_2
import com.google.android.gms.internal.measurement.h4_2
import com.google.android.gms.internal.measurement.j4_2
import com.google.android.gms.internal.measurement.m3_2
import com.google.android.gms.internal.measurement.o3
import com.google.android.gms.measurement.internal.z_2
import com.google.android.gms.tasks.Task
import crypto.PageOffset
import events.NamedEvent
import expo.modules.updates.B_2
import functions.ValueConsumer
import gestures.TouchHandler
import java.io.File
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.EmptyList
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Modality
import kotlin.reflect.jvm.internal.impl.protobuf.r_2
import reactive.RequestableSubscription
import taskflow.TaskContinuation
import taskflow.TaskResults
import updates.AssetRecord

/**
 * Shared implementation of several small callbacks; [variant] selects the behaviour of [zza].
 */
class AssetCopier(@JvmField val variant: Int) :
    NamedEvent,
    PageOffset<KeyPairGenerator>,
    e_2,
    r_2<Modality>,
    z_2<Any?>,
    TaskContinuation<Void, Boolean>,
    ValueConsumer<RequestableSubscription>,
    AnalyticsLogger {

    /**
     * Both arguments are ignored and the variant is fixed at 29, which matches no numbered branch
     * in zza, so zza takes its else branch.
     */
    constructor(
        storageManager: kotlin.reflect.jvm.internal.impl.storage.k_2,
        samWithReceiverResolvers: EmptyList
    ) : this(29) {
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    /**
     * Requests Long.MAX_VALUE items in a single call rather than a bounded batch.
     */
    override fun accept(subscription: RequestableSubscription) {
        subscription.request(Long.MAX_VALUE)
    }

    /**
     * A null provider means the platform's default provider lookup; NoSuchAlgorithmException from
     * either path reaches the caller unchanged.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun createInstance(algorithm: String, provider: Provider?): KeyPairGenerator =
        if (provider == null) KeyPairGenerator.getInstance(algorithm) else KeyPairGenerator.getInstance(algorithm, provider)

    /**
     * Returns null when the number matches no Modality value.
     */
    override fun d(number: Int): Modality? = Modality.valueOf(number)

    /**
     * The incoming result is ignored; callers always get a task that has already completed with
     * true.
     */
    override fun onSuccess(result: Void?): Task<Boolean> = TaskResults.completed(true)

    override fun getEventName(): String = "topDidAppear"

    override fun h(binding: x, localFieldId: Int, queue: ReferenceQueue<x>) = u_2(binding, localFieldId, queue).a

    override fun getHandlerName(): String = "onDidAppear"

    /**
     * The bundle is never used and nothing is sent anywhere; the only effect is a debug log line
     * when that level is enabled for the tag.
     */
    override fun logEvent(bundle: Bundle?) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    // Reads the measurement flag that belongs to this variant
    override fun zza(): Any? =
        when (variant) {
            // Each branch first reads the holder's b and casts it, so a holder of the wrong type
            // throws ClassCastException before the flag is read. The result type differs by
            // variant: Boolean for most, Int for 15 and 17, Long for 16 and 19, nullable String
            // for 20. Callers must therefore cast according to the variant they built.
            12 -> {
                b4_2.b.get() as d4_2
                d4_2.d.a() as Boolean
            }
            13 -> {
                h4_2.b.get() as j4_2
                j4_2.b.a() as Boolean
            }
            14 -> {
                f3_2.b.get() as h3_2
                h3_2.a.a() as Boolean
            }
            // toInt keeps only the low 32 bits, so a stored 4294967297L comes back as 1.
            15 -> {
                U2.b.get() as W2_2
                (W2_2.W.a() as Long).toInt()
            }
            16 -> {
                U2.b.get() as W2_2
                W2_2.P.a() as Long
            }
            17 -> {
                U2.b.get() as W2_2
                (W2_2.a0.a() as Long).toInt()
            }
            18 -> {
                a3.b.get() as c3
                c3.d.a() as Boolean
            }
            19 -> {
                U2.b.get() as W2_2
                W2_2.M.a() as Long
            }
            20 -> {
                U2.b.get() as W2_2
                W2_2.e0.a() as String?
            }
            21 -> {
                W3_2.b.get() as Y3_2
                Y3_2.a.a() as Boolean
            }
            22 -> {
                m3_2.b.get() as o3
                o3.a.a() as Boolean
            }
            else -> {
                // Reached by every variant outside 12 to 22, including FIRST_VARIANT and the 29
                // set by the secondary constructor.
                K3_2.b.get() as M3_2
                M3_2.a.a() as Boolean
            }
        }

    companion object {
        const val FIRST_VARIANT = 0

        /**
         * Only states 1, 3 and 5 count; for example state 4 returns false.
         */
        @JvmStatic
        fun isFinishedState(state: Int): Boolean = state == 3 || state == 1 || state == 5

        /**
         * Cancelling is considered only for two distinct handlers that share pointers and where
         * neither may run alongside the other. In that case an awaiting handler, or one in state
         * 4, defers to isCancelledBy; any other handler cancels outright.
         */
        @JvmStatic
        fun shouldCancel(handler: TouchHandler, other: TouchHandler): Boolean =
            if (handler.sharesPointersWith(other) && handler !== other &&
                !handler.canRunAlongside(other) && !other.canRunAlongside(handler)
            ) {
                if (handler !== other && (handler.isAwaiting || handler.state == 4)) handler.isCancelledBy(other) else true
            } else {
                false
            }

        /**
         * A handler never waits for itself. Otherwise it waits if the controller registered the
         * other handler's tag for it, or if the other handler itself requires the wait.
         */
        @JvmStatic
        fun shouldWaitFor(handler: TouchHandler, other: TouchHandler): Boolean {
            if (handler !== other) {
                if (other !== handler) {
                    // Wait-for relations registered for the handler's tag
                    val controller = handler.interactionController
                    if (controller != null) {
                        // The map is keyed by the handler's tag; a missing entry means no
                        // registered tags, so the check falls through to requiresWaitFor.
                        val waitTags = controller.waitRelations.get(handler.tag) as IntArray?
                        if (waitTags != null) {
                            for (tag in waitTags) {
                                if (tag == other.tag) {
                                    return true
                                }
                            }
                        }
                    }
                }
                if (other.requiresWaitFor(handler)) {
                    return true
                }
            }
            return false
        }

        /**
         * Copies from APK assets when assetFileName is set, otherwise from a raw resource found by
         * name and folder. The first path returns or throws and never falls back to resources, and
         * each stream is closed by use.
         */
        @JvmStatic
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun copyAsset(asset: AssetRecord, destination: File, context: Application): ByteArray {
            if (asset.assetFileName != null) {
                try {
                    context.assets.open(asset.assetFileName!!).use { stream ->
                        return B_2.g(null, stream, destination)
                    }
                } catch (e: Exception) {
                    Log.e("e", "Failed to copy asset " + asset.assetFileName, e)
                    throw e
                }
            }
            // AssertionError is an Error rather than an Exception, so handlers catching Exception
            // will not see it.
            if (asset.resourceName == null || asset.resourceFolder == null) {
                throw AssertionError(
                    "Failed to copy embedded asset ${asset.key} from APK assets or resources because not enough information was provided."
                )
            }
            // getIdentifier returns 0 when nothing matches; openRawResource then throws, and that
            // exception is logged and rethrown below.
            val identifier = context.resources.getIdentifier(asset.resourceName, asset.resourceFolder, context.packageName)
            try {
                context.resources.openRawResource(identifier).use { stream ->
                    return B_2.g(null, stream, destination)
                }
            } catch (e: Exception) {
                Log.e("e", "Failed to copy resource asset ${asset.resourceFolder}/${asset.assetFileName}", e)
                throw e
            }
        }

        /**
         * Both edges are inclusive and coordinates are relative to the view, so with width 100 an
         * x of 100 is inside but 100.5 is not.
         */
        @JvmStatic
        fun isPointInView(x: Float, y: Float, view: View): Boolean =
            0.0f <= x && x <= view.width && 0.0f <= y && y <= view.height
    }
}

/*
 * Picks one small function at construction time by an integer and runs it on each call. `invoke`
 * casts its single argument to the type the chosen branch expects, then either forwards it to
 * another function or builds a result itself. Branches that only cause side effects return `Unit`,
 * so callers always get `Any` back. If the argument has the wrong type for the instance's kind,
 * the cast throws `ClassCastException`. Every kind not matched explicitly, including negative
 * numbers, falls to the final branch, which expects a `FormElement`.
 */
package app.bridge2

import android.content.Context
import android.net.Uri
import app.assets.AssetCopier
import app.factory.GsonFactory
import app.items.AssetItem
import app.json.DeferredDescriptor
import app.json.JsonValue
import co.ab180.airbridge.reactnative.common.AirbridgeJSON
import co.ab180.airbridge.reactnative.module.AttributionInteractor
import co.ab180.airbridge.reactnative.module.DeeplinkInteractor
import com.facebook.common.closeables.AutoCleanupDelegateKt
import com.facebook.fresco.vito.source.ImageSourceProvider
import com.facebook.react.ReactHost
import com.facebook.react.common.mapbuffer.MapBuffer
import com.facebook.react.common.mapbuffer.ReadableMapBuffer
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsLocalAccessor
import com.pspdfkit.forms.FormElement
import com.pspdfkit.jetpack.compose.interactors.DefaultListeners
import com.pspdfkit.listeners.scrolling.ScrollState
import com.pspdfkit.ui.special_mode.controller.FormEditingController
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.realm.Realm
import java.io.Closeable
import kotlin.reflect.x
import kotlinx.serialization.json.internal.w_2
import serialization.schema.SerialDescriptorBuilder

/** Runs one of several small functions, chosen by [kind]. */
class DialogDismissAction(kind: Int): Function1<Any, Any> {
    /**
     * Set once and never changed, so each instance always takes the same branch on every call.
     */
    private val kind = kind
    override fun invoke(p1: Any): Any {
        return when(kind){ 0-> AirbridgeJSON.a(p1 as Context)
            // This cast checks only that `p1` is a `Map`. The key and value types are erased, so
            // they are not verified here.
            1-> AttributionInteractor.b(p1 as Map<String,Any>)
            2-> DeeplinkInteractor.b(p1 as Uri)
            3-> (p1 as x).toString()
            // Kind 4 runs a chain of calls on the `Annotation` objects of the given `Realm`,
            // throws away the result and returns `Unit`.
            4-> {
                (p1 as Realm)
                    .where(Annotation::class.java)
                    .g().c()
                Unit
            }
            5-> {
                // Kind 5 never reads `p1`. It posts a fixed TTS popup event built from
                // "voice_setting" and "cancel" on `RxBus`.
                RxBus.post(
                    AnalyticsEvents.LogEvent.TtsLogEvents.aittsPopupSelectButton(
                        "voice_setting",
                        "cancel"
                    )
                )
                Unit
            }
            // The fixed "javascript:" prefix is passed along with the caller's string.
            6-> com.android.billingclient.api.a_2.v("javascript:", p1 as String)
            // Kind 7 does nothing with its argument.
            7-> Unit
            8-> {
                // Kind 8 adds five elements, one per JSON element kind, to the builder in this
                // order. Each wraps a `GsonFactory` with a distinct selector from 4 to 8 inside a
                // `DeferredDescriptor`.
                val builder = p1 as SerialDescriptorBuilder
                SerialDescriptorBuilder.addElement(builder, "JsonPrimitive", DeferredDescriptor(GsonFactory(4)))
                SerialDescriptorBuilder.addElement(builder, "JsonNull", DeferredDescriptor(GsonFactory(5)))
                SerialDescriptorBuilder.addElement(builder, "JsonLiteral", DeferredDescriptor(GsonFactory(6)))
                SerialDescriptorBuilder.addElement(builder, "JsonObject", DeferredDescriptor(GsonFactory(7)))
                SerialDescriptorBuilder.addElement(builder, "JsonArray", DeferredDescriptor(GsonFactory(8)))
                Unit
            }
            9-> {
                // Kind 9 formats a map entry as the key, written by `w_2.a`, then ':' and the
                // value's `toString`.
                val (key, value) = p1 as Map.Entry<String, JsonValue>
                StringBuilder().also {
                    w_2.a(it, key)
                    it.append(':').append(value)
                }.toString()
            }
            10-> AutoCleanupDelegateKt.a(p1 as Closeable)
            11-> ImageSourceProvider.a(p1 as String)
            12-> {
                val item = p1 as AssetItem
                // The `&&` means `hidden` is read only when the asset passes
                // `AssetCopier.isAvailable`; the result is true only if the asset passes and the
                // item is not hidden.
                AssetCopier.isAvailable(item.asset) && !item.hidden
            }
            13-> ReactNativeFeatureFlagsLocalAccessor.b(p1 as String)
            14-> ReactNativeFeatureFlagsLocalAccessor.a(p1 as String)
            15-> ReactHost.a(p1 as Boolean)
            16-> ReadableMapBuffer.a(p1 as MapBuffer.Entry)
            // Kinds 17 to 20 each send an `Exception` to a different handler.
            17-> DefaultReactHost.b(p1 as Exception)
            18-> DefaultReactHost.a(p1 as Exception)
            19-> DefaultReactHost.c(p1 as Exception)
            20-> DefaultReactHostDelegate.a(p1 as Exception)
            21-> DefaultListeners.i(p1 as Boolean)
            22-> DefaultListeners.g(p1 as FormElement)
            23-> DefaultListeners.q(p1 as FormElement)
            24-> DefaultListeners.y(p1 as FormElement)
            25-> DefaultListeners.r(p1 as ScrollState)
            26-> DefaultListeners.e(p1 as FormEditingController)
            27-> DefaultListeners.s(p1 as FormEditingController)
            // Kind 28 is the last explicit case.
            28-> DefaultListeners.c(p1 as FormEditingController)
            else-> DefaultListeners.v(p1 as FormElement)
        }
    }
}

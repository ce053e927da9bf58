/*
 * Builds a session-replay view-hierarchy node for an Android view, maps a Kotlin function's value
 * parameter to a JVM type with boxing rules, keeps shape backgrounds' corner radius and parent
 * elevation in step, writes an int big-endian, tests a point against bounds and parses a JSON log
 * entry. createViewNode first settles visibility, then masking, then picks one of three node kinds
 * by view type. isOverrideParamMismatch calls mapParameterType on each paired parameter of both
 * descriptors. syncBackgroundTranslation hands a shape background to syncTranslationZ, which sums
 * the elevation of the view's ancestors.
 */
package com.jalvinor.books.viewer.reader

// Helpers of libraries (view-hierarchy capture, kotlin-reflect descriptors, Compose, Material
// shapes, an update log and a cipher) that the shrinker merged into the reader's ViewUtils2 file.
// Nothing in the app calls them and they name the libraries' shrunk internals, so this file stays
// out of the build.

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext
import builtins.BuiltInsChecks
import builtins.StandardFqNames
import geometry.Bounds
import io.sentry.p1_2
import jvmtypes.toJvmType
import logs.LogEntry
import preconditions.Preconditions
import res.ColorResolver
import shape.CutCorner
import shape.RoundedCorner
import shape.ShapeBackgroundDrawable
import typeutils.makeNullable
import org.json.JSONException
import org.json.JSONObject

@JvmField
var cachedVector: androidx.compose.ui.graphics.vector.f_2? = null

/**
 * The z of the returned node is the view's elevation plus node's c, or the elevation alone when
 * node is null; depth is passed through unchanged.
 */
fun createViewNode(
    view: View,
    node: io.sentry.android.replay.viewhierarchy.e_2?,
    depth: Int,
    options: p1_2
): io.sentry.android.replay.viewhierarchy.e_2 {
    // A view counts as visible only when it is attached, its window is VISIBLE, no ancestor hides
    // it and getGlobalVisibleRect returns true, so a view scrolled fully off screen is not visible
    // even though every ancestor is.
    val (isVisible: Boolean, rect: Rect?) =
        if (view.isAttachedToWindow && view.windowVisibility == View.VISIBLE) {
            var current: View? = view
            var isVisible = true
            // Walks from the view up through each parent that is a View. Any one with alpha 0 or
            // less, transitionAlpha 0 or less (read only on API 29 and up, 1 below that) or
            // visibility INVISIBLE or GONE makes the whole view invisible.
            while (current != null) {
                val transitionAlpha = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    current.transitionAlpha
                } else {
                    1f
                }
                if (current.alpha <= 0 ||
                    transitionAlpha <= 0 ||
                    current.visibility != View.VISIBLE
                ) {
                    isVisible = false
                    break
                }
                current = current.parent as? View
            }
            if (isVisible) {
                val rect = Rect()
                val globalVisibleRect = view.getGlobalVisibleRect(rect, Point())
                globalVisibleRect to rect
            } else {
                false to null
            }
        } else {
            false to null
        }

    // Stays false for invisible views, so they are never masked.
    var isImportantForContentCapture = false

    if (isVisible) {
        val sessionReplay = options.sessionReplay
        // The first matching branch wins, so the explicit unmask tags beat the mask tags, and a
        // class name found in sessionReplay.d beats the same name in sessionReplay.c. Example: a
        // TextView subclass whose superclass chain reaches a name listed in both sets is not
        // masked.
        isImportantForContentCapture = when {
            (view.tag as? String)?.lowercase()?.contains("sentry-unmask") == true -> false
            view.getTag(R.id.sentry_privacy) == "unmask" -> false
            (view.tag as? String)?.lowercase()?.contains("sentry-mask") == true -> true
            view.getTag(R.id.sentry_privacy) == "mask" -> true
            (sessionReplay.e == null || view.javaClass.name != sessionReplay.e) &&
                view.parent != null &&
                sessionReplay.f != null &&
                view.parent.javaClass.name == sessionReplay.f -> false
            // Class names are matched against the view's class and all of its superclasses.
            generateSequence<Class<*>>(view.javaClass) { it.superclass }
                .any { sessionReplay.d.contains(it.name) } -> false
            generateSequence<Class<*>>(view.javaClass) { it.superclass }
                .any { sessionReplay.c.contains(it.name) } -> true
            else -> false
        }
    }

    return when (view) {
        is TextView -> {
            // Sets g on node.e and on every node reached by following e upward; node itself is
            // left unchanged.
            if (node != null) {
                var ancestor = node.e
                while (ancestor != null) {
                    ancestor.g = true
                    ancestor = ancestor.e
                }
            }

            // layout is null before the TextView has been laid out, and textLayout is then null
            // too.
            val textLayout = view.layout?.let {
                io.reactivex.internal.functions.a_2(it)
            }

            // When totalPaddingTop throws a NullPointerException, extendedPaddingTop is used
            // instead.
            val textPositionYOnScreen = try {
                view.totalPaddingTop
            } catch (ex: NullPointerException) {
                view.extendedPaddingTop
            }
            view.x
            view.y
            // The text colour is ORed with -0x1000000 to force full alpha: 0x00336699 becomes
            // 0xFF336699.
            io.sentry.android.replay.viewhierarchy.d_2(
                textLayout,
                view.currentTextColor.or(-0x1000000),
                view.totalPaddingLeft,
                textPositionYOnScreen,
                view.width,
                view.height,
                (node?.c ?: 0f) + view.elevation,
                depth,
                node,
                isImportantForContentCapture,
                isVisible,
                rect
            )
        }
        is ImageView -> {
            // Marks the ancestors in the same way as for a TextView.
            if (node != null) {
                var ancestor = node.e
                while (ancestor != null) {
                    ancestor.g = true
                    ancestor = ancestor.e
                }
            }
            view.x
            view.y
            val width = view.width
            val height = view.height
            val z = (node?.c ?: 0f) + view.elevation
            // Only images large enough to carry content are masked.
            val imageIsMasked = isImportantForContentCapture && view.drawable.let { drawable ->
                drawable != null &&
                    drawable !is InsetDrawable &&
                    drawable !is ColorDrawable &&
                    drawable !is VectorDrawable &&
                    drawable !is GradientDrawable &&
                    (drawable !is BitmapDrawable || drawable.bitmap.let { bitmap ->
                        bitmap != null && !bitmap.isRecycled && bitmap.height > 10 && bitmap.width > 10
                    })
            }
            // A BitmapDrawable is masked only when its bitmap exists, is not recycled and is over
            // 10 px each way: 11x11 is masked, 10x40 is not. Inset, colour, vector and gradient
            // drawables and a missing drawable are never masked.
            io.sentry.android.replay.viewhierarchy.b_2(
                width,
                height,
                z,
                depth,
                node,
                imageIsMasked,
                true,
                isVisible,
                rect
            )
        }
        else -> {
            view.x
            view.y
            // Views that are neither a TextView nor an ImageView, layouts included, do not mark
            // their ancestors.
            io.sentry.android.replay.viewhierarchy.a_2(
                view.width,
                view.height,
                (node?.c ?: 0f) + view.elevation,
                depth,
                node,
                isImportantForContentCapture,
                false,
                isVisible,
                rect
            )
        }
    }
}

/**
 * The parameter type is made nullable before mapping, which gives the boxed JVM type, in two cases
 * only; every other path maps the type as it is.
 */
fun mapParameterType(
    function: kotlin.reflect.jvm.internal.impl.descriptors.t_2,
    valueParameter: kotlin.reflect.jvm.internal.impl.descriptors.V_2
): kotlin.reflect.jvm.internal.impl.load.kotlin.o_2 {
    // A single-argument "remove" whose argument maps to int but overrides a remove(Object) is boxed.
    if (function.name.b() == "remove" &&
        function.Q().size == 1 &&
        kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.d_2.k(function).j_3()
            !is kotlin.reflect.jvm.internal.impl.load.java.descriptors.c_2 &&
        !BuiltInsChecks.isBuiltIn(function)
    ) {
        // First case: a single-argument non-built-in remove whose argument maps to int, with an
        // overridden function found whose owner matches StandardFqNames.removeOwnerFqName and
        // whose argument maps to java/lang/Object.
        val jvmType = function.a_5().Q().single().type.toJvmType()
            as? kotlin.reflect.jvm.internal.impl.load.kotlin.n_2
        if (jvmType?.i == JvmPrimitiveType.INT) {
            val overridden = kotlin.reflect.jvm.internal.impl.load.java.d_2.a(function)
            if (overridden != null) {
                val overriddenJvmType = overridden.a_5().Q().single().type.toJvmType()
                val container = overridden.j_3()
                if (kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.d_2.h(container) ==
                    StandardFqNames.removeOwnerFqName.i() &&
                    overriddenJvmType is kotlin.reflect.jvm.internal.impl.load.kotlin.m_2 &&
                    overriddenJvmType.i == "java/lang/Object"
                ) {
                    return valueParameter.type.makeNullable().toJvmType()
                }
            }
        }
    }
    // Functions with zero or several parameters are never boxed here.
    if (function.Q().size != 1) {
        return valueParameter.type.toJvmType()
    }
    val containingClass = function.j_3() as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
        ?: return valueParameter.type.toJvmType()
    val parameterClass = function.Q().single().type.q().b()
        as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
    // A primitive class taking its own type as the only argument is boxed.
    if (parameterClass == null ||
        BuiltInsChecks.primitiveTypeOf(containingClass) == null ||
        kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.d_2.g(containingClass) !=
        kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.d_2.g(parameterClass)
    ) {
        return valueParameter.type.toJvmType()
    }
    // Second case: the function has one parameter, its container is a class with a primitive type,
    // and the parameter's class gives the same d_2.g result as the container.
    return valueParameter.type.makeNullable().toJvmType()
}

/**
 * Does nothing unless the background is a ShapeBackgroundDrawable.
 */
fun ViewGroup.setCornerRadius(radius: Float) {
    val wrapper = background as? ShapeBackgroundDrawable ?: return
    wrapper.setCornerRadius(radius)
}

/**
 * Returns early when the drawable has no elevationConfig or it is disabled. It adds up the value
 * O.e returns for each ancestor that is a View and calls updateZ only when that sum differs from
 * the stored parentElevation, so unchanged parents cost no update.
 */
fun View.syncTranslationZ(drawable: ShapeBackgroundDrawable) {
    val block = drawable.drawableState.elevationConfig ?: return
    if (!block.enabled) return

    var accumulatedZ = 0f
    var current = this.parent
    while (current is View) {
        accumulatedZ += androidx.core.view.O.e(current)
        current = current.parent
    }

    if (drawable.drawableState.parentElevation != accumulatedZ) {
        drawable.drawableState.parentElevation = accumulatedZ
        drawable.updateZ()
    }
}

fun ViewGroup.syncBackgroundTranslation() {
    val bg = this.background ?: return
    if (bg is ShapeBackgroundDrawable) {
        this.syncTranslationZ(bg)
    }
}

/**
 * Writes the four bytes most significant first: 0x01020304 gives 01 02 03 04, and -1 gives FF FF
 * FF FF, since toByte keeps only the low 8 bits of each shifted value.
 */
fun org.bouncycastle.crypto.g_2.writeIntBigEndian(value: Int) {
    a((value ushr 24).toByte())
    a((value ushr 16).toByte())
    a((value ushr 8).toByte())
    a(value.toByte())
}

@Composable
@ReadOnlyComposable
fun dimenResource(resourceId: Int): Long {
    return ColorResolver.getColor(LocalContext.current, resourceId)
}

/**
 * All four edges are inclusive: with left 0 and right 10, x = 10 is inside.
 */
fun Bounds.contains(x: Float, y: Float): Boolean {
    return left <= x && x <= right && top <= y && y <= bottom
}

fun createKotlinType(flags: Int, nullable: Boolean): kotlin.reflect.jvm.internal.impl.types.O {
    return kotlin.reflect.jvm.internal.impl.types.O(
        nullable,
        true,
        kotlin.reflect.jvm.internal.impl.types.checker.o_2.a,
        kotlin.reflect.jvm.internal.impl.types.checker.e_2.a,
        kotlin.reflect.jvm.internal.impl.types.checker.f_2.a,
    )
}

/**
 * 0 gives rounded corners, 1 cut corners, and any other value rounded corners.
 */
fun createStrategy(strategy: Int): CornerShape {
    return when (strategy) {
        0 -> RoundedCorner()
        1 -> CutCorner()
        else -> RoundedCorner()
    }
}

/**
 * timestamp, message, code and level are required; if any is missing, or the text is not a JSON
 * object, the JSONException it raises makes the result null. duration, updateId, assetId and
 * stacktrace become null when their key is absent.
 */
fun parseEventJson(json: String): LogEntry? {
    return try {
        val obj = JSONObject(json)
        LogEntry(
            timestamp = obj.getLong("timestamp"),
            message = obj.getString("message"),
            code = obj.getString("code"),
            level = obj.getString("level"),
            duration = if (obj.has("duration")) obj.getLong("duration") else null,
            updateId = if (obj.has("updateId")) obj.getString("updateId") else null,
            assetId = if (obj.has("assetId")) obj.getString("assetId") else null,
            stacktrace = (if (obj.has("stacktrace")) obj.getJSONArray("stacktrace") else null)?.let { arr ->
                List(arr.length()) { arr.getString(it) }
            }
        )
    } catch (e: JSONException) {
        null
    }
}

/**
 * Throws through Preconditions.throwIllegalState when a_4.m is false, before any composition local
 * is looked up.
 */
fun androidx.compose.ui.node.i.readCompositionLocal(compositionLocal: androidx.compose.runtime.q0_2): Any? {
    if (!(this as androidx.compose.ui.p_2).a_4.m) {
        Preconditions.throwIllegalState("Cannot read CompositionLocal because the Modifier node is not currently attached.")
    }
    val compositionLocalMap = com.th3rdwave.safeareacontext.g_2.b1(this).v
        as androidx.compose.runtime.internal.e_2
    return androidx.compose.runtime.c_2.Q(compositionLocalMap, compositionLocal)
}

/**
 * Checks only a sub-descriptor of the Java e_2 kind against a super-descriptor of the t_2 kind;
 * any other pair gives false.
 */
fun isOverrideParamMismatch(
    superDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2,
    subDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2
): Boolean {
    if (subDescriptor is kotlin.reflect.jvm.internal.impl.load.java.descriptors.e_2 &&
        superDescriptor is kotlin.reflect.jvm.internal.impl.descriptors.t_2
    ) {
        val subValueParams = subDescriptor.a_5().Q()
        val superValueParams = superDescriptor.a_5().Q()
        // zip pairs parameters by position and stops at the shorter list, so extra parameters on
        // either side are ignored. The result is true at the first position where exactly one side
        // maps to n_2.
        for ((subValueParam, superValueParam) in subValueParams.zip(superValueParams)) {
            val subIsRaw = mapParameterType(subDescriptor, subValueParam) is
                kotlin.reflect.jvm.internal.impl.load.kotlin.n_2
            val superIsRaw = mapParameterType(superDescriptor, superValueParam) is
                kotlin.reflect.jvm.internal.impl.load.kotlin.n_2
            if (subIsRaw != superIsRaw) {
                return true
            }
        }
    }
    return false
}

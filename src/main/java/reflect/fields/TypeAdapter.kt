/*
 * Adapts a single untyped source object to many unrelated interfaces, with an integer kind
 * recording which constructor built the instance. Each constructor stores what its role needs in
 * source, either the argument itself or a fresh container, and every method casts source back to
 * the type its role expects. Calling a method that belongs to another role therefore fails with
 * ClassCastException. The protobuf methods share one path: they pick a list-valued extension
 * through fields of the a_2 source, treat a missing list as empty, and map each
 * ProtoBuf.Annotation through r1 on this instance cast to c_2. collectTypes walks reflective Type
 * values through the visit methods, using the kind-11 HashSet to visit each type once and to
 * forget a type whose visit throws.
 */
package reflect.fields

import android.content.Context
import androidx.compose.foundation.layout.FlowLayoutOverflow.OverflowType
import androidx.compose.foundation.layout.N_2
import annotations.Annotated
import annotations.Annotations
import bitmap.BitmapLoader
import callbacks.DownloadCallback
import checks.Preconditions
import com.bumptech.glide.load.engine.bitmap_recycle.h_2
import com.google.android.gms.measurement.internal.K_2
import com.google.android.gms.measurement.internal.V_2
import com.google.android.gms.measurement.internal.f0_2
import com.google.android.gms.measurement.internal.i0_2
import com.google.android.gms.measurement.internal.t0_2
import com.google.android.gms.measurement.internal.w1_2
import com.google.crypto.tink.internal.g_2
import java.lang.annotation.Annotation
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.ArrayDeque
import keyframes.Keyframe
import kotlin.reflect.jvm.internal.impl.load.kotlin.q_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.r_2
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.name.b_2
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.AnnotatedCallableKind
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.builtins.a_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.c_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.f_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.w_2
import kotlin.reflect.jvm.internal.impl.types.z_2
import receivers.ReceiverValue
import resolvers.NameResolver
import storage.Storage
import support.AnnotationSupport
import time.Clock

abstract class TypeAdapter(o: Any?, i: Int) : Annotated, DownloadCallback, r_2, t0_2, f_2, ReceiverValue {
    /**
     * Set only by the constructors. Passing 4 to the Int constructor falls into its else branch,
     * so source is an ArrayList, which toString then prints.
     */
    val kind: Int = i
    /**
     * The Int and Annotation constructors reassign this after delegating. The Annotation
     * constructor leaves it null when reading is switched off or fails.
     */
    var source: Any? = o

    /**
     * Kind 10. The i0_2 is stored first by the primary constructor and only then passed to
     * Preconditions.checkNotNull.
     */
    constructor(service: i0_2) : this(o = service, i = 10) {
        Preconditions.checkNotNull(service)
    }
    constructor(annotations: Annotations) : this(o = annotations, i = 1)
    /**
     * Builds an empty container chosen by the number. 9 gives the ArrayDeque pool used by recycle,
     * and 11 gives the HashSet of visited types used by collectTypes. Any other value gives the
     * ArrayList used by C0, x, getPendingValues, isEmptyOrNullValue and toString.
     */
    constructor(i: Int) : this(o = null, i = i) {
        when (i) {
            9 -> {
                val chars = BitmapLoader.charTable
                source = ArrayDeque<h_2>(20)
            }
            11 -> source = HashSet<Type?>()
            else -> source = ArrayList<Any?>()
        }
    }
    constructor(receiverType: z_2) : this(o = receiverType, i = 15)
    constructor(tables: Array<String>) : this(o = tables, i = 7)
    constructor(protocol: a_2) : this(o = protocol, i = 14)
    constructor(key: String) : this(o = key, i = 3)
    /**
     * Kind 0. When reflectionEnabled is true, source becomes whatever AnnotationSupport.describe
     * returns. On an Exception the error goes to AnnotationSupport.log and the shared flag is
     * cleared, so every later instance built this way skips the read and keeps source null.
     */
    constructor(annotation: Annotation) :
            this(
                o = null,
                i = 0) {
        if (reflectionEnabled) {
            try {
                source = AnnotationSupport.describe(annotation)
            } catch (t: Exception) {
                AnnotationSupport.log(5, t)
                reflectionEnabled = false
            }
        }
    }

    /**
     * Valid only for instances built from Annotations, kind 1.
     */
    override fun getAnnotations(): Annotations {
        return source as Annotations
    }

    /**
     * This accessor and those that follow expect source to be the i0_2 given to the kind-10
     * constructor. Some pass the field they read to i0_2.d or i0_2.b before returning it.
     */
    override fun e(): Clock {
        return (source as i0_2).f
    }
    override fun q(): K_2 {
        val result = (source as i0_2).i
        i0_2.d(result)
        return result
    }
    override fun U(): f0_2 {
        val result = (source as i0_2).j
        i0_2.d(result)
        return result
    }
    override fun R0(): Storage {
        return (source as i0_2).n
    }
    fun getAppMeasurementDelegate(): com.google.android.gms.measurement.internal.d_2 {
        return (source as i0_2).g
    }
    fun getWrapper(): w1_2 {
        val result = (source as i0_2).l
        i0_2.b(result)
        return result
    }
    fun getHelper(): V_2 {
        val result = (source as i0_2).h
        i0_2.b(result)
        return result
    }
    /**
     * Copies the collected strings into a new array and hands it to onArrayValues. The list itself
     * is not cleared, so the same strings are passed again on the next call.
     */
    override fun x() {
        @Suppress("UNCHECKED_CAST")
        (source as ArrayList<String>)
            .toTypedArray()
            .also(::onArrayValues)
    }
    override fun getType(): z_2 {
        return source as z_2
    }
    override fun getPendingValues(): List<*> {
        return source as List<*>
    }
    override fun zza(): Context {
        return (source as i0_2).a
    }
    abstract fun collectNames(classNodeVisitor: Set<Type?>)
    open fun visitClass(c: Class<*>?) {}
    open fun visitParameterized(type: ParameterizedType?) {}
    open fun visitGenericArray(type: GenericArrayType?) {}
    fun flushPending() {
        val result = (source as i0_2).j
        i0_2.d(result)
        result.q1()
    }

    fun setOverflowType(node: N_2, list: ArrayList<Any?>) {
        // Only reads the overflow type; nothing is placed here.
        (source as OverflowType).ordinal
    }
    /**
     * Pool for kind-9 instances. An item is offered only while fewer than 20 are held, so with 20
     * stored the call returns and the item is dropped. A null item reaching offer makes ArrayDeque
     * throw NullPointerException.
     */
    fun recycle(item: h_2?) {
        @Suppress("UNCHECKED_CAST")
        val pool = source as ArrayDeque<h_2?>
        if (pool.size < 20) {
            pool.offer(item)
        }
    }

    /**
     * Only String values are appended. Anything else, including null, is ignored.
     */
    override fun C0(encoded: Any?) {
        if (encoded is String) {
            @Suppress("UNCHECKED_CAST")
            (source as ArrayList<Any?>).add(encoded)
        }
    }
    override fun P0(value: kotlin.reflect.jvm.internal.impl.resolve.constants.f_2) = Unit
    override fun D0(classId: b_2, entryName: kotlin.reflect.jvm.internal.impl.name.g_2) = Unit

    /**
     * True for an empty list, or for a list whose single element is a Keyframe whose isStatic
     * returns true. Two or more elements always give false. The cast in the second test throws if
     * that lone element is not a Keyframe.
     */
    override fun isEmptyOrNullValue(): Boolean {
        return (source as List<*>).isEmpty() ||
            (source as List<*>).size == 1 &&
            ((source as List<*>)[0] as Keyframe).isStatic()
    }

    /**
     * Each non-null type is added to the kind-11 set before dispatch, so a type already present is
     * skipped, whether it repeats within one call or comes from an earlier one. For example,
     * collectTypes(A, A) visits A once.
     */
    fun collectTypes(vararg types: Type?) {
        for (type in types) {
            @Suppress("UNCHECKED_CAST")
            if (type == null || !(source as HashSet<Type?>).add(type)) {
                continue
            }
            try {
                when (type) {
                    is TypeVariable<*> -> visitTypeVariable(type)
                    is WildcardType -> visitWildcard(type)
                    is ParameterizedType -> visitParameterized(type)
                    is Class<*> -> visitClass(type)
                    is GenericArrayType -> visitGenericArray(type)
                    else -> {
                        // Types outside the five reflective kinds end in an AssertionError naming
                        // the type. Because it is thrown inside the try, the type is also removed
                        // from the set below.
                        val message = type.toString()
                        throw AssertionError("Unknown type: $message")
                    }
                }
            } catch (t: Throwable) {
                // Removing the type before rethrowing lets a later call try it again instead of
                // treating a failed visit as done.
                @Suppress("UNCHECKED_CAST")
                (source as HashSet<Type?>).remove(type)
                throw t
            }
        }
    }

    /**
     * Reads the class annotation list from container.e using the extension in field c of the a_2
     * source, kind 14. Each entry goes through r1 with container.b as resolver. This requires the
     * concrete subclass to implement c_2, or the cast throws.
     */
    override fun K(container: w_2): ArrayList<*> {
        val extension =
            container.e
                .getExtension((source as a_2).c) as List<*>?

        val iterable: Iterable<*> = extension ?: emptyList<Any?>()

        // Presized to the list's size when it is a Collection, otherwise 10. This affects only
        // initial capacity.
        val annotations = ArrayList<Any?>(if (iterable is Collection<*>) iterable.size else 10)
        for (annotation in iterable) {
            annotations.add((this as c_2).r1(annotation as ProtoBuf.Annotation, container.b as NameResolver))
        }

        return annotations
    }

    override fun N0(container: g_2, proto: ProtoBuf.Property): List<*> {
        val annotationList: List<*> = emptyList<Any?>()
        return annotationList
            .map {
                (this as c_2).r1(it as ProtoBuf.Annotation, container.b as NameResolver)
            }
    }

    override fun k0(container: g_2, proto: ProtoBuf.Property): List<*> {
        val annotationList: List<*> = emptyList<Any?>()
        return annotationList
            .map {
                (this as c_2).r1(it as ProtoBuf.Annotation, container.b as NameResolver)
            }
    }

    /**
     * Same pattern as K, but the extension, field j, is read from the value parameter proto itself
     * rather than from callableProto.
     */
    override fun E(container: g_2, callableProto: GeneratedMessageLite.ExtendableMessage<*>, kind: AnnotatedCallableKind, parameterIndex: Int, proto: ProtoBuf.ValueParameter): List<*> {
        val extension =
            proto.getExtension((this.source as a_2).j) as List<*>?

        val iterable: Iterable<*> = extension ?: emptyList<Any?>()

        val annotations = ArrayList<Any?>(if (iterable is Collection<*>) iterable.size else 10)
        for (annotation in iterable) {
            annotations.add((this as c_2).r1(annotation as ProtoBuf.Annotation, container.b as NameResolver))
        }

        return annotations
    }

    /**
     * Same pattern for an enum entry, reading extension field h with the container's resolver.
     */
    override fun Y0(container: g_2, proto: ProtoBuf.EnumEntry): List<*> {
        val extension =
            proto.getExtension((this.source as a_2).h) as List<*>?

        val iterable: Iterable<*> = extension ?: emptyList<Any?>()

        val annotations = ArrayList<Any?>(if (iterable is Collection<*>) iterable.size else 10)
        for (annotation in iterable) {
            val nameResolver = container.b as NameResolver
            annotations.add((this as c_2).r1(annotation as ProtoBuf.Annotation, nameResolver))
        }

        return annotations
    }

    /**
     * Same pattern for a type parameter, reading extension field l and using the resolver argument
     * instead of a container.
     */
    override fun F(proto: ProtoBuf.TypeParameter, nameResolver: NameResolver): ArrayList<*> {
        val extension =
            proto.getExtension((this.source as a_2).l) as List<*>?

        val iterable: Iterable<*> = extension ?: emptyList<Any?>()

        val annotations = ArrayList<Any?>(if (iterable is Collection<*>) iterable.size else 10)
        for (annotation in iterable) {
            annotations.add((this as c_2).r1(annotation as ProtoBuf.Annotation, nameResolver))
        }

        return annotations
    }

    /**
     * Chooses the extension by message type: b for constructors and d for functions. For
     * properties it uses e, f or g according to kind: PROPERTY, PROPERTY_GETTER or
     * PROPERTY_SETTER. Any other property kind or message type throws IllegalStateException before
     * any extension is read. A missing extension gives an empty result.
     */
    override fun S(container: g_2, proto: GeneratedMessageLite.ExtendableMessage<*>, kind: AnnotatedCallableKind): List<*> {
        val annotations: List<*>? = when (proto) {
            is ProtoBuf.Constructor -> {
                proto.getExtension((this.source as a_2).b) as List<*>?
            }
            is ProtoBuf.Function -> {
                proto.getExtension((this.source as a_2).d) as List<*>?
            }
            is ProtoBuf.Property -> {
                val kindExtension = when (kind) {
                    AnnotatedCallableKind.PROPERTY -> (this.source as a_2).e
                    AnnotatedCallableKind.PROPERTY_GETTER -> (this.source as a_2).f
                    AnnotatedCallableKind.PROPERTY_SETTER -> (this.source as a_2).g
                    else -> throw IllegalStateException("Unsupported callable kind with property proto")
                }
                proto.getExtension(kindExtension) as List<*>?
            }
            else -> throw IllegalStateException("Unknown message: $proto".toString())

        }

        val annotationList: List<*> = annotations ?: emptyList<Any?>()

        return annotationList
            .map {
                (this as c_2).r1(
                    it as ProtoBuf.Annotation,
                    container.b as NameResolver
                )
            }
    }

    /**
     * Acts only as a check. Functions pass, and properties pass with the three property kinds;
     * anything else throws IllegalStateException with the kind or message in its text.
     */
    override fun d0(container: g_2, proto: GeneratedMessageLite.ExtendableMessage<*>, kind: AnnotatedCallableKind): List<*> {
        when (proto) {
            is ProtoBuf.Function -> Unit
            is ProtoBuf.Property -> {
                when (kind) {
                    AnnotatedCallableKind.PROPERTY, AnnotatedCallableKind.PROPERTY_GETTER, AnnotatedCallableKind.PROPERTY_SETTER ->
                        Unit
                    else -> throw IllegalStateException(
                        "Unsupported callable kind with property proto for receiver annotations: " + kind
                    )
                }
            }
            else -> throw IllegalStateException("Unknown message: $proto".toString())

        }
        // No extension is read here, so the result is always empty.
        val annotationList: List<*> = emptyList<Any?>()

        return annotationList
            .map {
                (this as c_2).r1(it as ProtoBuf.Annotation, container.b as NameResolver)
            }
    }

    override fun b0(classId: b_2): q_2? {
        return null
    }
    /**
     * Same pattern for a type proto, reading extension field k and using the resolver argument.
     */
    override fun r0(proto: ProtoBuf.Type, nameResolver: NameResolver): ArrayList<*> {
        val extension =
            proto.getExtension((this.source as a_2).k) as List<*>?

        val iterable: Iterable<*> = extension ?: emptyList<Any?>()

        val annotations = ArrayList<Any?>(if (iterable is Collection<*>) iterable.size else 10)
        for (annotation in iterable) {
            annotations.add((this as c_2).r1(annotation as ProtoBuf.Annotation, nameResolver))
        }

        return annotations
    }
    /**
     * collectTypes calls the visit methods after the type has been recorded. A throw from any of
     * them undoes that record.
     */
    abstract fun visitTypeVariable(t: TypeVariable<*>?)
    abstract fun visitWildcard(t: WildcardType?)
    /**
     * Receives the snapshot of collected strings from x, never a live view of the list.
     */
    abstract fun onArrayValues(encoded: Array<String>?)

    /**
     * Only kind 4 gets the custom form. A source of [a, b] gives "values=[a, b]" and an empty list
     * gives an empty string. Every other kind uses the inherited text.
     */
    override fun toString(): String {
        if (this.kind == 4) {
            val sb = StringBuilder()
            if (!(source as List<*>).isEmpty()) {
                sb.append("values=")
                sb.append((source as List<*>).toTypedArray().contentToString())
            }
            return sb.toString()
        }
        return super.toString()
    }


    /**
     * One flag for the whole class, written only by the Annotation constructor. Nothing here sets
     * it back to true.
     */
    companion object {
        // Switched off after the first failed annotation read.
        var reflectionEnabled = true
    }
}

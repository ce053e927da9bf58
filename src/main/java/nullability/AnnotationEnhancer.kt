/*
 * Resolves a qualifier from a candidate type's annotations and flattens that candidate, plus every
 * node reachable through a child getter, into one list. collectEnhancedTypes builds the root
 * ParserContext, and the companion's collect does a depth-first, pre-order walk over it. The
 * remaining companion helpers are stateless and derive a nullability qualifier or a class id from
 * a type. Both constructors fill the same untyped fields with different kinds of values, so which
 * one built the instance decides which methods can run.
 */
package nullability

import android.content.Context
import app.helpers.appendClassName
import app.variance.VarianceBase
import com.th3rdwave.safeareacontext.g_2
import components.HelperCallback
import components.ResolverComponents
import descriptorutils.DescriptorUtils
import kotlin.jvm.internal.w_2
import kotlin.reflect.jvm.internal.impl.descriptors.S_2
import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.k_2
import kotlin.reflect.jvm.internal.impl.load.java.AnnotationQualifierApplicabilityType
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.G_2
import kotlin.reflect.jvm.internal.impl.load.java.t_2
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.NullabilityQualifier
import kotlin.reflect.jvm.internal.impl.name.d_2
import kotlin.reflect.jvm.internal.impl.types.D_2
import kotlin.reflect.jvm.internal.impl.types.Z
import kotlin.reflect.jvm.internal.impl.types.c_2
import kotlin.reflect.jvm.internal.impl.types.checker.o_2
import kotlin.reflect.jvm.internal.impl.types.z_2
import typesystem.UpperBoundsOwner
import typesystem.a_2
import util.bits.PreferenceListWriter

class AnnotationEnhancer {

    /**
     * Holds a k_2? from the first constructor or a Context from the second, hence the Any? type.
     */
    val declaration: Any?
    val context: Any?
    val callback: Any
    val isNullabilityEnabled: Boolean
    val isMutabilityEnabled: Boolean

    constructor(
        declaration: k_2?,
        nullabilityEnabled: Boolean,
        containerContext: PreferenceListWriter,
        containerApplicabilityType: AnnotationQualifierApplicabilityType,
        mutabilityEnabled: Boolean,
    ) {
        this.declaration = declaration
        this.isNullabilityEnabled = nullabilityEnabled
        context = containerContext
        callback = containerApplicabilityType
        isMutabilityEnabled = mutabilityEnabled
    }

    constructor(
        context: Context,
        name: String?,
        callback: HelperCallback,
        nullabilityEnabled: Boolean,
        mutabilityEnabled: Boolean,
    ) {
        // In this form the Context goes into declaration and name into context.
        declaration = context
        this.context = name
        this.callback = callback
        this.isNullabilityEnabled = nullabilityEnabled
        isMutabilityEnabled = mutabilityEnabled
    }

    fun collectEnhancedTypes(
        candidate: VarianceBase): ArrayList<ParserContext> {
        // Throws ClassCastException unless the first constructor stored a PreferenceListWriter
        // here.
        val lazyJavaResolverContext = context as PreferenceListWriter
        val qualifierEnhancementContext =
            (lazyJavaResolverContext.lazyResolver as Lazy<*>).value as t_2
        val resolverComponents = lazyJavaResolverContext.enhancer as ResolverComponents
        val annotations = (candidate as z_2).annotations
        val qualifier =
            resolverComponents.jsr305.resolve(qualifierEnhancementContext, annotations)
        // The resolved qualifier is stored in the root node, whose third argument is null.
        val source = ParserContext(candidate, qualifier, null)
        val getter = a_2(this, 8)
        // Capacity 1 fits the root alone; the list grows as collect adds descendants.
        val result = ArrayList<ParserContext>(1)
        collect(source, result, getter)
        return result
    }

    companion object {
        @JvmStatic
        fun <T> collect(
            source: T,
            result: ArrayList<T>,
            getter: a_2,
        ) {
            // Pre-order: a node is added before its children, so result[0] is always the root.
            // With root children A and B, and C under A, the list is [root, A, C, B].
            result.add(source)
            // A null result from the getter marks a leaf and ends this branch.
            val sources = getter.invoke(source) as Iterable<T>?
            if (sources != null) {
                for (child in sources) {
                    collect(child, result, getter)
                }
            }
        }

        // Picks the upper bounds that carry nullability information and derives a qualifier from them.
        @JvmStatic
        fun enhanceNullability(type: S_2): EpubReaderState? {
            if (type !is G_2) {
                return null
            }
            val receiver: Any? = type
            // Never taken: the type is already known to be a G_2.
            if (receiver == null) {
                val builder = StringBuilder("ClassicTypeSystemContext couldn't handle: ").append(receiver as Any?)
                    .append(", ")
                throw IllegalArgumentException(appendClassName(w_2.a, type.javaClass, builder))
            }
            // Throws ClassCastException if the G_2 is not also an UpperBoundsOwner.
            val conjuncts: List<*> = (type as UpperBoundsOwner).upperBounds
            // When g_2.p0 holds for every bound, no qualifier is derived and the result is null.
            if (conjuncts.any { !g_2.p0(it as VarianceBase) }) {
                val effectiveBounds: List<*> =
                    if (conjuncts.any { getNullability(it as VarianceBase) != null }) {
                        conjuncts
                    } else if (conjuncts.any { c_2.g(it as z_2) != null }) {
                        conjuncts.mapNotNull { c_2.g(it as z_2) }
                    } else {
                        return null
                    }
                // effectiveBounds is never empty here, so NULLABLE needs g_2.w0 to hold for all
                // bounds; one failure gives NOT_NULL.
                val qualifier = if (effectiveBounds.all { g_2.w0(it as VarianceBase) }) {
                    NullabilityQualifier.NULLABLE
                } else {
                    NullabilityQualifier.NOT_NULL
                }
                // The flag is true exactly when the mapped list replaced the original, because the
                // first branch returns conjuncts itself.
                return EpubReaderState(qualifier, effectiveBounds !== conjuncts)
            }
            return null
        }

        @JvmStatic
        fun getClassId(type: D_2): d_2? {
            Z.a
            val descriptor = type.q().b()
            // A descriptor that is not an e_2 yields null instead of a class id.
            val classDescriptor = descriptor as? e_2
            return if (classDescriptor == null) {
                null as d_2?
            } else DescriptorUtils.getClassId(classDescriptor)
        }

        @JvmStatic
        fun getNullability(type: VarianceBase): NullabilityQualifier? {
            val typeSystemContext = o_2.a
            // NULLABLE if g_2.u0 holds for D(type); otherwise NOT_NULL if it fails for q(type);
            // otherwise null. For example, false for D and true for q gives null.
            return if (g_2.u0(typeSystemContext.D(type))) NullabilityQualifier.NULLABLE else if (!g_2.u0(
                    typeSystemContext.q(type))) NullabilityQualifier.NOT_NULL else null
        }
    }
}

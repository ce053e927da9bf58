/*
 * Wraps one captured type projection in a type whose constructor is a CapturedTypeConstructor. n
 * yields no elements, and P yields an error scope of kind CAPTURED_TYPE_SCOPE. Every method that
 * copies the type keeps the same constructor object and changes only attributes, nullability or
 * the projection.
 */
package types.captured

import errors.ErrorUtils
import app.scope.MemberScope
import app.variance.VarianceAlias
import kotlin.reflect.jvm.internal.impl.types.D_2
import kotlin.reflect.jvm.internal.impl.types.L_2
import kotlin.reflect.jvm.internal.impl.types.P_2
import kotlin.reflect.jvm.internal.impl.types.T_2
import kotlin.reflect.jvm.internal.impl.types.b0_2
import kotlin.reflect.jvm.internal.impl.types.checker.g_2
import kotlin.reflect.jvm.internal.impl.types.error.ErrorScopeKind
import kotlin.reflect.jvm.internal.impl.types.z_2

/**
 * 타입 투영을 캡처한 타입이다.
 */
class CapturedType(val typeProjection: T_2, val constructor: CapturedTypeConstructor, val isMarkedNullable: Boolean, val attributes: L_2) : D_2(), VarianceAlias {
    override fun n(): List<T_2> = emptyList()

    override fun P(): MemberScope = ErrorUtils.createErrorScope(ErrorScopeKind.CAPTURED_TYPE_SCOPE, true)

    override fun p(): L_2 = attributes

    override fun q(): P_2 = constructor

    override fun t(): Boolean = isMarkedNullable

    override fun E_3(newAttributes: L_2): D_2 = CapturedType(typeProjection, constructor, isMarkedNullable, newAttributes)
    /**
     * Returns the same instance when the requested nullability already matches, so only a real
     * change allocates; for example, false on a non-nullable type returns this.
     */
    override fun B_3(newNullability: Boolean): D_2 = when (newNullability) {
        isMarkedNullable -> this
        else -> CapturedType(typeProjection, constructor, newNullability, attributes)
    }

    override fun toString() = "Captured($typeProjection)${if (isMarkedNullable) "?" else ""}"
    /**
     * Refines only the projection; the constructor, nullability and attributes carry over
     * unchanged, and v below does the same with a different return type.
     */
    override fun y(kotlinTypeRefiner: g_2): b0_2 {
        val newProjection = typeProjection.refine(kotlinTypeRefiner)
        return CapturedType(newProjection, constructor, isMarkedNullable, attributes)
    }

    override fun v(kotlinTypeRefiner: g_2): z_2 {
        val newProjection = typeProjection.refine(kotlinTypeRefiner)
        return CapturedType(newProjection, constructor, isMarkedNullable, attributes)
    }

    /**
     * Same rule as B_3: an unchanged flag returns this.
     */
    override fun x(nullable: Boolean): b0_2 = when (nullable) {
        isMarkedNullable -> this
        else -> CapturedType(typeProjection, constructor, nullable, attributes)
    }
}

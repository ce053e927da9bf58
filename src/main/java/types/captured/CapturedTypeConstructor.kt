/*
 * Serves as the constructor of a captured type, built around the projection it captured, with no
 * parameters, null from b and false from c.
 */
package types.captured

import builtins.BuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.g_2
import kotlin.reflect.jvm.internal.impl.types.T_2
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.checker.k_2
import kotlin.reflect.jvm.internal.impl.types.z_2

/**
 * CapturedType의 타입 생성자이다.
 */
class CapturedTypeConstructor(override val projection: T_2) : CapturedTypeConstructorBase {
    override fun v(): Collection<z_2> =
        kotlin.collections.z_2.b(if (projection.a() == Variance.OUT_VARIANCE) projection.b() else getBuiltIns().getNullableAnyType())

    override val parameters: List<kotlin.reflect.jvm.internal.impl.descriptors.T_2>
        get() = emptyList()

    override fun b(): g_2? = null
    override fun c() = false
    /**
     * Built-ins are reached through projection.b().q().
     */
    override fun getBuiltIns(): BuiltIns = projection.b().q().getBuiltIns()

    override fun toString() = "CapturedTypeConstructor($projection)"
    var supertypeCache: k_2? = null

    init {
        projection.a()
        Variance.INVARIANT
    }
}

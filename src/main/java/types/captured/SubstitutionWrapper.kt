/*
 * Delegates d, f and g to the wrapped substitution in every case. With kind 0, b returns true, e
 * captures the results and a delegates; any other kind falls back to the base class for b and a
 * and returns e's result untouched.
 */
package types.captured

import helper.PermissionHelper
import annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.S_2
import kotlin.reflect.jvm.internal.impl.types.T_2
import kotlin.reflect.jvm.internal.impl.types.V_2
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.z_2

/**
 * 다른 치환에 위임한다. kind가 0이면 얻은 투영을 필요할 때 캡처한다.
 */
class SubstitutionWrapper(val substitution: V_2, val kind: Int) : V_2() {
    override fun d(annotations: Annotations): Annotations = substitution.d(annotations)
    override fun f() = substitution.f()
    override fun b() = when (kind) {
        0 -> true
        else -> super.b()
    }

    override fun e(key: z_2): T_2? = when (kind) {
        // A null result stays null; otherwise captureIfNeeded receives the projection together
        // with key.q().b() cast to S_2, or null when that cast fails.
        0 -> substitution.e(key)?.let { PermissionHelper.captureIfNeeded(it, key.q().b() as? S_2) }
        else -> substitution.e(key)
    }

    override fun a() = when (kind) {
        0 -> substitution.a()
        else -> super.a()
    }

    override fun g(topLevelType: z_2, position: Variance): z_2 {
        return substitution.g(topLevelType, position)
    }
}

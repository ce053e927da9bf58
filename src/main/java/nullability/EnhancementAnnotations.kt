/*
 * Holds two shared NamedAnnotations values built from w_2.p and w_2.q.
 */
package nullability

import annotations.NamedAnnotations
import kotlin.reflect.jvm.internal.impl.load.java.w_2

object EnhancementAnnotations {
    val nullabilityAnnotation = NamedAnnotations(w_2.p)

    val mutabilityAnnotation = NamedAnnotations(w_2.q)
}

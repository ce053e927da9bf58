/*
 * Holds four shared toolbar lambdas, each built once at initialisation by passing a_2 its own
 * integer constant, the matching MainToolbarLambda object and false.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.runtime.internal.a_2

object `ComposableSingletons$MainToolbarKt` {
    internal val lambda_1: Function3<*, *, *, *> = a_2(-981522192, MainToolbarLambda1, false)
    internal val lambda_2: Function4<*, *, *, *, *> = a_2(-1975440612, MainToolbarLambda2, false)
    internal val lambda_3: Function4<*, *, *, *, *> = a_2(-1560984759, MainToolbarLambda3, false)
    internal val lambda_4: Function2<*, *, *> = a_2(-495448268, MainToolbarLambda4, false)
}

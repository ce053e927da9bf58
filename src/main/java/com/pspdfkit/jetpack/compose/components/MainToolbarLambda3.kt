/*
 * Toolbar lambda over a t_2 value and a Color that emits nothing. Its only work is calling O()
 * when the 0x81 bits of changed equal 0x80 and z() is true.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.n_2
import androidx.compose.ui.graphics.Color

internal object MainToolbarLambda3 : (t_2, Color, Composer?, Int) -> Unit {
    override fun invoke(
        actions: t_2,
        topAppBarColors: Color,
        composer: Composer?,
        changed: Int
    ) {
        // Because && short-circuits, the composer cast happens only after the bit test succeeds,
        // for example with changed 0x80.
        if (changed and 0x81 == 0x80 && (composer as n_2).z()) {
            (composer as n_2).O()
            return
        }
    }
}

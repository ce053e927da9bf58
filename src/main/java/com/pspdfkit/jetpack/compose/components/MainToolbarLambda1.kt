/*
 * Toolbar lambda taking a Color that emits no content; its only work is an early O() call when the
 * composer's z() returns true.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.n_2
import androidx.compose.ui.graphics.Color

internal object MainToolbarLambda1 : (Color, Composer?, Int) -> Unit {
    override fun invoke(
        topAppBarColors: Color,
        composer: Composer?,
        changed: Int
    ) {
        // Example: changed 0x10 masks to 0x10 and enters the check, while 0x11 masks to 0x11 and
        // falls straight to the end.
        if (changed and 0x11 == 0x10) {
            // This branch requires a non-null composer of type n_2, since the cast throws
            // otherwise.
            val composerImpl = composer as n_2
            if (composerImpl.z()) {
                composerImpl.O()
                return
            }
        }
    }
}

/*
 * Content lambda for the toolbar's overflow icon. Unless it returns early, it loads the
 * pspdf__ic_more drawable through g_2.S0 and passes it to b1_2.b with the theme's main toolbar
 * text color.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.material3.b1_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.n_2
import com.pspdfkit.R
import com.pspdfkit.compose.theme.UiTheme
import com.th3rdwave.safeareacontext.g_2

internal object MainToolbarLambda4 : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, changed: Int) {
        // Example: changed 0x2 masks to 0x2 and may return early, while 0x3 or 0x0 always reaches
        // the b1_2.b call.
        if (changed and 0x3 == 0x2 && (composer as n_2).z()) {
            (composer as n_2).O()
            return
        }
        b1_2.b(
            g_2.S0(R.drawable.pspdf__ic_more, composer, 0),
            null,
            null,
            UiTheme.getColors(composer, 0x6).mainToolbar.textColor,
            composer,
            48,
            0x4
        )
    }
}

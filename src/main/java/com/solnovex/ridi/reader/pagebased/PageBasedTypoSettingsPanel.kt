/*
 * Typography settings panel whose font, line spacing and margin flags always return false;
 * everything else comes from TypoSettingsPanel.
 */
package com.solnovex.ridi.reader.pagebased

import android.content.Context
import android.util.AttributeSet
import com.solnovex.ridi.reader.view.TypoSettingsPanel

class PageBasedTypoSettingsPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TypoSettingsPanel(context, attrs, defStyleAttr) {

    override val isFontEnabled: Boolean
        get() = false

    override val isLineSpacingEnabled: Boolean
        get() = false

    override val isMarginEnabled: Boolean
        get() = false
}

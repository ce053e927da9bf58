/*
 * Reads the reader_color_theme_usable boolean resource through the panel to tell whether color
 * themes are usable.
 */
package com.solnovex.ridi.reader.view

import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.getBooleanResource

internal class TypoSettingsPanelIsColorThemeSettingAvailableClosure2(private val panel: TypoSettingsPanel): () -> Boolean {
    override fun invoke() = getBooleanResource(panel, R.bool.reader_color_theme_usable)
}

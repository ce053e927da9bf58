/*
 * Reports whether the brightness setting is usable by reading the reader_brightness_setting_usable
 * boolean resource through the panel.
 */
package com.solnovex.ridi.reader.view

import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.getBooleanResource

internal class TypoSettingsPanelIsBrightnessSettingAvailableClosure2(private val panel: TypoSettingsPanel): () -> Boolean {
    override fun invoke() = getBooleanResource(panel, R.bool.reader_brightness_setting_usable)
}

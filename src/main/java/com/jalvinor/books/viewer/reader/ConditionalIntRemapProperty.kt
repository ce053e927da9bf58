/*
 * Int preference that is read only while AppConfig.isLegacyFeatureEnabled holds, with a stored 2
 * folded into 3; with the flag off, every read returns 0.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.helper.PreferencesHelper
import com.jalvinor.books.viewer.AppConfig
import kotlin.reflect.KProperty

class ConditionalIntRemapProperty(private val owner: CommonReaderSettingsImpl, key: String, defaultValue: Int) : PreferencesHelper.IntPreference(key, defaultValue) {

    override fun getValue(thisObj: Any?, property: KProperty<*>): Int {
        if (AppConfig.isLegacyFeatureEnabled) {
            val value = super.getValue(thisObj, property)
            // Example: a stored 2 reads as 3, and a stored 1 reads as 1.
            return if (value == 2) 3 else value
        }
        return 0
    }
}

/*
 * Boolean preference with a caller-given default whose reads pass through only while
 * AppConfig.isLegacyFeatureEnabled holds; otherwise they return false, even when that default is
 * true.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.helper.PreferencesHelper
import com.jalvinor.books.viewer.AppConfig
import kotlin.reflect.KProperty

class ConditionalBooleanWithValueProperty(private val owner: CommonReaderSettingsImpl, key: String, defaultValue: Boolean) : PreferencesHelper.BooleanPreference(key, defaultValue) {

    override fun getValue(thisObj: Any?, property: KProperty<*>): Boolean {
        return if (AppConfig.isLegacyFeatureEnabled)
            super.getValue(thisObj, property)
        else
            false
    }
}

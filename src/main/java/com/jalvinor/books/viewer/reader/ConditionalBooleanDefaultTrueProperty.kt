/*
 * Boolean preference delegate whose reads return the stored value only while
 * AppConfig.isExtendedFeatureEnabled is true, and true otherwise; writes still go to the parent
 * unchanged.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.helper.PreferencesHelper
import com.jalvinor.books.viewer.AppConfig
import kotlin.reflect.KProperty

class ConditionalBooleanDefaultTrueProperty(private val owner: CommonReaderSettingsImpl, key: String) : PreferencesHelper.BooleanPreference(key) {

    override fun getValue(thisObj: Any?, property: KProperty<*>): Boolean {
        return if (AppConfig.isExtendedFeatureEnabled)
            super.getValue(thisObj, property)
        else
            true
    }
}

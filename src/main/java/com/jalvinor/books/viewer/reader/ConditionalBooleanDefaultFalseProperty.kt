/*
 * Boolean preference delegate whose reads return the stored value only while
 * AppConfig.isEpubFontFeatureEnabled is true, and false otherwise; writes still go to the parent
 * unchanged.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.helper.PreferencesHelper
import com.jalvinor.books.viewer.AppConfig
import kotlin.reflect.KProperty

class ConditionalBooleanDefaultFalseProperty(private val owner: CommonReaderSettingsImpl, key: String) : PreferencesHelper.BooleanPreference(key) {

    override fun getValue(thisObj: Any?, property: KProperty<*>): Boolean {
        return if (AppConfig.isEpubFontFeatureEnabled)
            super.getValue(thisObj, property)
        else
            false
    }
}

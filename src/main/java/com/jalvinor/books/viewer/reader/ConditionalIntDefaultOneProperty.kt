/*
 * Int preference whose reads pass through only while AppConfig.isTtsFeatureEnabled holds;
 * otherwise they return 1, whatever the stored value or given default is, and writes are
 * unchanged.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.helper.PreferencesHelper
import com.jalvinor.books.viewer.AppConfig
import kotlin.reflect.KProperty

class ConditionalIntDefaultOneProperty(private val owner: CommonReaderSettingsImpl, key: String, defaultValue: Int) : PreferencesHelper.IntPreference(key, defaultValue) {

    override fun getValue(thisObj: Any?, property: KProperty<*>): Int {
        return if (AppConfig.isTtsFeatureEnabled)
            super.getValue(thisObj, property)
        else
            1
    }
}

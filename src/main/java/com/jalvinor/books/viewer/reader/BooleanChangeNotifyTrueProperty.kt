/*
 * Boolean preference delegate whose setter saves the value through the parent preference first,
 * then calls CommonReaderSettingsImpl.refreshViewerOf for its owner with true.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.helper.PreferencesHelper
import kotlin.reflect.KProperty

class BooleanChangeNotifyTrueProperty(private val owner: CommonReaderSettingsImpl, key: String) : PreferencesHelper.BooleanPreference(key) {

    override fun setValue(thisObj: Any?, property: KProperty<*>, value: Boolean) {
        super.setValue(thisObj, property, value)
        CommonReaderSettingsImpl.refreshViewerOf(owner, true)
    }
}

/*
 * Integer preference for the page control mode that reports a stored 2 as 3 on every read.
 */
package com.jalvinor.books.viewer.reader

import preference.IntPreference
import settings.PreferenceStore
import kotlin.reflect.KProperty

class PageControlModeProperty(
    preferences: PreferenceStore,
    key: String,
    defaultValue: Int,
    onChange: ((Int, Int) -> Unit)?
) : IntPreference(
    preferences,
    key,
    defaultValue,
    onChange
) {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        // 저장된 모드 2는 3으로 대체
        val pageControlMode = super.getValue(thisRef, property)
        // Only the returned value changes here, so a stored 2 stays 2 in the preference store.
        return if (pageControlMode == 2) {
            3
        } else {
            pageControlMode
        }
    }

}

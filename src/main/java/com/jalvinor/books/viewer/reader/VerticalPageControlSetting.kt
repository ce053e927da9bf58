/*
 * Boolean preference with default false, stored under the reverse key for mode 1 and under the
 * plain key otherwise. Every write also reapplies the paging touch mode.
 */
package com.jalvinor.books.viewer.reader

import preference.BooleanPreference
import kotlin.reflect.KProperty

class VerticalPageControlSetting(val settings: ReaderSettingsStore, val mode :Int) : BooleanPreference(
    settings,
    if (mode == 1) "vertical_reverse_page_control_mode_enable" else "vertical_page_control_mode_enable",
    false
) {
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
// Mode 0 applies the paging touch mode with false, and any other mode applies it with true.
when(mode){

    0-> {
        super.setValue(thisRef, property, value)
        settings.applyPagingTouchMode(false)
    }
    else-> {
        super.setValue(thisRef, property, value)
        settings.applyPagingTouchMode(true)
    }

}
    }
}
